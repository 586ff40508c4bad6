package gardetix.com.altitudeapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Plays the device for the start and the tests: the location permission, a last known location
 * and the place name that the Geocoder gives for it. Its Geocoder is a Robolectric shadow, so the
 * class that uses it names it in @Config(shadows = Device.class).
 */
@Implements(Geocoder.class)
public class Device {
    /**
     * Static, so every Geocoder the app makes shares it; locate must run before the activity asks.
     */
    private static String place;

    public static void locate(double latitude, double longitude, double altitude, String placeName) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity starts, so WeatherActivity fetches at once instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        // Only the GPS provider is set, the one WeatherActivity reads.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        place = placeName;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.getDefault());
        address.setLocality(place);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return Collections.singletonList(address);
    }
}
