package gardetix.com.altitudeapp.util;

import java.io.Serializable;

/**
 * The place the weather is shown for: its name, its elevation in metres and its coordinates.
 * Serializable, so that it travels as an Intent extra.
 */
public class City implements Serializable {
    /**
     * Coming from WeatherActivity, this can be empty when the Geocoder names no locality.
     */
    private final String cityName;
    /**
     * Boxed, unlike the coordinates, so it may be null; unboxing callers must check.
     */
    private final Double elevation;
    private final double latitude;
    private final double longitude;

    public City(String cityName, Double elevation, double latitude, double longitude) {
        this.cityName = cityName;
        this.elevation = elevation;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public Double getElevation() {
        return elevation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
