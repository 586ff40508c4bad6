/*
 * Maps a JSON weather forecast onto plain Kotlin objects using Gson's @SerializedName keys. There
 * is one nested class for each section of the reply: flags, current conditions, and hourly, daily
 * and minutely series, each series holding a list of DataEntity points. Gson fills the fields
 * directly, so each field keeps its initializer when its key is absent: 0 or 0.0 for numbers, null
 * for text and lists, and an empty list for alerts. Only the alert type implements Parcelable,
 * writing and reading its fields in one matching order.
 */
package gardetix.com.altitudeapp.api.res

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Top-level reply. latitude, longitude and offset are primitives with zero defaults, so a reply
 * missing them reads as 0.0 or 0, and a caller cannot tell that apart from a real zero.
 */
class WeatherRes {

    @SerializedName("flags")
    val flags: FlagsEntity? = null
    @SerializedName("currently")
    val currently: CurrentlyEntity? = null
    @SerializedName("daily")
    val daily: DailyEntity? = null
    @SerializedName("hourly")
    val hourly: HourlyEntity? = null
    @SerializedName("minutely")
    val minutely: MinutelyEntity? = null
    @SerializedName("latitude")
    val latitude: Double = 0.0
    @SerializedName("longitude")
    val longitude: Double = 0.0
    @SerializedName("timezone")
    val timezone: String? = null
    @SerializedName("offset")
    val offset: Int = 0
    /**
     * Defaults to an ArrayList, so a reply with no "alerts" key still gives callers an empty list
     * to iterate. As a var it can also be replaced after parsing.
     */
    @SerializedName("alerts")
    var alerts: List<AlertsEntity> = ArrayList()

    class FlagsEntity {

        @SerializedName("units")
        val units: String? = null
        // Stays null, not empty, when the reply has no "sources" key.
        @SerializedName("sources")
        val sources: List<String>? = null

    }

    /**
     * Snapshot of present conditions. Every numeric field except time is Double, so a JSON integer
     * such as a bearing of 270 is stored as 270.0.
     */
    class CurrentlyEntity {

        @SerializedName("time")
        var time: Int = 0
        @SerializedName("summary")
        var summary: String? = null
        @SerializedName("icon")
        var icon: String? = null
        @SerializedName("nearestStormDistance")
        var nearestStormDistance: Double = 0.0
        @SerializedName("precipType")
        var precipType: String? = null
        @SerializedName("precipIntensity")
        var precipIntensity: Double = 0.0
        @SerializedName("precipProbability")
        var precipProbability: Double = 0.0
        @SerializedName("temperature")
        var temperature: Double = 0.0
        @SerializedName("apparentTemperature")
        var apparentTemperature: Double = 0.0
        @SerializedName("dewPoint")
        var dewPoint: Double = 0.0
        @SerializedName("humidity")
        var humidity: Double = 0.0
        @SerializedName("pressure")
        var pressure: Double = 0.0
        @SerializedName("windSpeed")
        var windSpeed: Double = 0.0
        @SerializedName("windBearing")
        var windBearing: Double = 0.0
        @SerializedName("cloudCover")
        var cloudCover: Double = 0.0
        @SerializedName("uvIndex")
        var uvIndex: Double = 0.0
        @SerializedName("visibility")
        var visibility: Double = 0.0
        @SerializedName("ozone")
        var ozone: Double = 0.0
        @SerializedName("precipIntensityError")
        var precipIntensityError: Double = 0.0

        // Int overload next to the Double property setter
        fun setWindBearing(windBearing: Int) {
            this.windBearing = windBearing.toDouble()
        }

    }

    /**
     * Hour-by-hour series. data is null when the key is missing, so callers must handle null as
     * well as an empty list.
     */
    class HourlyEntity {

        @SerializedName("summary")
        var summary: String? = null
        @SerializedName("icon")
        var icon: String? = null
        @SerializedName("data")
        var data: List<DataEntity>? = null

        /**
         * One hourly point. It carries the same fields as CurrentlyEntity, minus
         * nearestStormDistance, uvIndex and precipIntensityError.
         */
        class DataEntity {

            @SerializedName("time")
            var time: Int = 0
            @SerializedName("summary")
            var summary: String? = null
            @SerializedName("icon")
            var icon: String? = null
            @SerializedName("precipIntensity")
            var precipIntensity: Double = 0.0
            @SerializedName("precipProbability")
            var precipProbability: Double = 0.0
            @SerializedName("temperature")
            var temperature: Double = 0.0
            @SerializedName("apparentTemperature")
            var apparentTemperature: Double = 0.0
            @SerializedName("dewPoint")
            var dewPoint: Double = 0.0
            @SerializedName("humidity")
            var humidity: Double = 0.0
            @SerializedName("pressure")
            var pressure: Double = 0.0
            @SerializedName("windSpeed")
            var windSpeed: Double = 0.0
            @SerializedName("windBearing")
            var windBearing: Double = 0.0
            @SerializedName("cloudCover")
            var cloudCover: Double = 0.0
            @SerializedName("visibility")
            var visibility: Double = 0.0
            @SerializedName("ozone")
            var ozone: Double = 0.0
            @SerializedName("precipType")
            var precipType: String? = null


        }
    }

    /**
     * Day-by-day series. Each DataEntity pairs daily minimum and maximum values with the time
     * field at which each occurred.
     */
    class DailyEntity {

        @SerializedName("summary")
        var summary: String? = null
        @SerializedName("icon")
        var icon: String? = null
        @SerializedName("data")
        var data: List<DataEntity>? = null

        /**
         * Four of its properties have private setters, so outside Kotlin code can only change them
         * through the Int setters at the end of the class.
         */
        class DataEntity {

            @SerializedName("time")
            var time: Int = 0
            @SerializedName("summary")
            var summary: String? = null
            @SerializedName("icon")
            var icon: String? = null
            @SerializedName("sunriseTime")
            var sunriseTime: Int = 0
            @SerializedName("sunsetTime")
            var sunsetTime: Int = 0
            @SerializedName("moonPhase")
            var moonPhase: Double = 0.0
            @SerializedName("precipIntensity")
            var precipIntensity: Double = 0.0
            @SerializedName("precipIntensityMax")
            var precipIntensityMax: Double = 0.0
            @SerializedName("precipIntensityMaxTime")
            var precipIntensityMaxTime: Double = 0.0
                /**
                 * A private setter blocks assignment from outside the class. Gson still fills the
                 * value, because it writes the backing field by reflection and not through the
                 * setter.
                 */
                private set
            @SerializedName("precipProbability")
            var precipProbability: Double = 0.0
            @SerializedName("precipType")
            var precipType: String? = null
            @SerializedName("temperatureMin")
            var temperatureMin: Double = 0.0
            @SerializedName("temperatureMinTime")
            var temperatureMinTime: Double = 0.0
            @SerializedName("temperatureMax")
            var temperatureMax: Double = 0.0
            @SerializedName("temperatureMaxTime")
            var temperatureMaxTime: Double = 0.0
            @SerializedName("apparentTemperatureMin")
            var apparentTemperatureMin: Double = 0.0
            @SerializedName("apparentTemperatureMinTime")
            var apparentTemperatureMinTime: Double = 0.0
            @SerializedName("apparentTemperatureMax")
            var apparentTemperatureMax: Double = 0.0
            @SerializedName("apparentTemperatureMaxTime")
            var apparentTemperatureMaxTime: Double = 0.0
                /**
                 * Restricted in the same way as precipIntensityMaxTime. From outside the class it
                 * can only be written through setApparentTemperatureMaxTime(Int).
                 */
                private set
            @SerializedName("dewPoint")
            var dewPoint: Double = 0.0
                /**
                 * Restricted in the same way. From outside the class it can only be written
                 * through setDewPoint(Int).
                 */
                private set
            @SerializedName("humidity")
            var humidity: Double = 0.0
            @SerializedName("pressure")
            var pressure: Double = 0.0
            @SerializedName("windSpeed")
            var windSpeed: Double = 0.0
            @SerializedName("windBearing")
            var windBearing: Double = 0.0
                /**
                 * Restricted in the same way. From outside the class it can only be written
                 * through setWindBearing(Int).
                 */
                private set
            @SerializedName("cloudCover")
            var cloudCover: Double = 0.0
            @SerializedName("visibility")
            var visibility: Double = 0.0
            @SerializedName("ozone")
            var ozone: Double = 0.0

            // These values are only set from Int inputs
            fun setPrecipIntensityMaxTime(precipIntensityMaxTime: Int) {
                this.precipIntensityMaxTime = precipIntensityMaxTime.toDouble()
            }

            fun setApparentTemperatureMaxTime(apparentTemperatureMaxTime: Int) {
                this.apparentTemperatureMaxTime = apparentTemperatureMaxTime.toDouble()
            }

            fun setDewPoint(dewPoint: Int) {
                this.dewPoint = dewPoint.toDouble()
            }

            fun setWindBearing(windBearing: Int) {
                this.windBearing = windBearing.toDouble()
            }

        }
    }

    /**
     * Minute-level series. Each point keeps only time and the precipitation fields.
     */
    class MinutelyEntity {

        @SerializedName("summary")
        var summary: String? = null
        @SerializedName("icon")
        var icon: String? = null
        @SerializedName("data")
        var data: List<DataEntity>? = null

        class DataEntity {

            @SerializedName("time")
            var time: Int = 0
            @SerializedName("precipIntensity")
            var precipIntensity: Double = 0.0
            @SerializedName("precipIntensityError")
            var precipIntensityError: Double = 0.0
            @SerializedName("precipProbability")
            var precipProbability: Double = 0.0
            @SerializedName("precipType")
            var precipType: String? = null

        }
    }

    /**
     * Alert record. Implementing Parcelable lets it be written to an Android Parcel and rebuilt
     * from one, for example when it is passed inside a Bundle.
     */
    class AlertsEntity : Parcelable {

        @SerializedName("title")
        var title: String? = null
        @SerializedName("time")
        var time: Int = 0
        @SerializedName("expires")
        var expires: Int = 0
        @SerializedName("description")
        var description: String? = null
        @SerializedName("uri")
        var uri: String? = null


        /**
         * Gives Gson a no-argument constructor, so the field initializers run before parsing. The
         * parcel constructor also starts from it before overwriting each field.
         */
        constructor() :super()
        /**
         * Reads in exactly the order writeToParcel writes: title, time, expires, description, uri.
         * Reading two values in swapped order would put the wrong value into a field, for example
         * expires into time.
         */
        constructor(parcel: Parcel) : this() {
            title = parcel.readString()
            time = parcel.readInt()
            expires = parcel.readInt()
            description = parcel.readString()
            uri = parcel.readString()
        }

        /**
         * A new field must be written here and read in the parcel constructor at the same
         * position. The flags argument is not used.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(time)
            parcel.writeInt(expires)
            parcel.writeString(description)
            parcel.writeString(uri)
        }

        override fun describeContents(): Int {
            // Returning 0 declares that the parcel holds no file descriptors.
            return 0
        }

        /**
         * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android's
         * Parcel uses to rebuild AlertsEntity objects.
         */
        companion object CREATOR : Parcelable.Creator<AlertsEntity> {
            override fun createFromParcel(parcel: Parcel): AlertsEntity {
                return AlertsEntity(parcel)
            }

            override fun newArray(size: Int): Array<AlertsEntity?> {
                // Returns a sized array of null slots, ready to be filled with objects built by
                // createFromParcel.
                return arrayOfNulls(size)
            }
        }

    }
}
