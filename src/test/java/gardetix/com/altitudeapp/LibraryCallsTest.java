/*
 * Checks the app's data classes through the libraries they rely on. Gson must leave absent keys at
 * defaults, an alert must survive a Parcel round trip, and the ads flag must persist in
 * SharedPreferences. Robolectric supplies working Parcel and SharedPreferences implementations on
 * the JVM.
 */
package gardetix.com.altitudeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gardetix.com.altitudeapp.api.res.WeatherRes;
import gardetix.com.altitudeapp.util.Pref;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void absentKeysKeepTheirDefaults() {
        WeatherRes res = new Gson().fromJson("{\"currently\":{\"temperature\":1.5},\"flags\":{\"units\":\"si\"}}",
                WeatherRes.class);
        // Delta 0 is exact equality, which works because 1.5 is exact in binary.
        assertEquals(1.5, res.getCurrently().getTemperature(), 0);
        assertNull(res.getCurrently().getSummary());
        assertEquals("si", res.getFlags().getUnits());
        assertNull(res.getFlags().getSources());
        assertNull(res.getDaily());
        // Unlike daily, the missing alerts list reads back empty, not null, and the missing offset
        // reads 0.
        assertTrue(res.getAlerts().isEmpty());
        assertEquals(0, res.getOffset());
    }

    @Test
    public void alertSurvivesAParcel() {
        WeatherRes.AlertsEntity alert = new Gson().fromJson("{\"title\":\"Flood\",\"time\":10,\"expires\":20,"
                + "\"description\":\"Rivers rise\",\"uri\":\"http://localhost/1\"}", WeatherRes.AlertsEntity.class);
        Parcel parcel = Parcel.obtain();
        alert.writeToParcel(parcel, 0);
        // Rewinds to the start after writing; otherwise createFromParcel would read past the
        // written data.
        parcel.setDataPosition(0);
        WeatherRes.AlertsEntity copy = WeatherRes.AlertsEntity.CREATOR.createFromParcel(parcel);
        assertEquals("Flood", copy.getTitle());
        assertEquals(10, copy.getTime());
        assertEquals(20, copy.getExpires());
        assertEquals("Rivers rise", copy.getDescription());
        assertEquals("http://localhost/1", copy.getUri());
    }

    @Test
    public void adsPurchasedFlagIsKeptInTheUserFile() {
        Context context = RuntimeEnvironment.getApplication();
        Pref pref = new Pref(context);
        assertFalse(pref.isAdsPurchase());
        pref.setPurchased(true);
        // A fresh Pref reads the flag back, and the raw INFO_USER file is checked under key ADS_P,
        // which pins the file name and key.
        assertTrue(new Pref(context).isAdsPurchase());
        assertTrue(context.getSharedPreferences("INFO_USER", Context.MODE_PRIVATE).getBoolean("ADS_P", false));
    }
}
