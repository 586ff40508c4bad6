/*
 * Robolectric tests that follow the taps out of a loaded WeatherActivity: the alert row to
 * AlertsActivity, the globe to EarthMapActivity, and the info button to the help hints. Before
 * each test, one forecast response is queued on a local mock server on port 8089 and the Device
 * shadow is placed in New York. Each activity is started through the WeatherActivityTest helpers.
 * The hint helper finds a shown hint by searching the window's view tree, so the hint assertions
 * depend on the TapTargetView being attached there.
 */
package gardetix.com.altitudeapp.ui;

import static gardetix.com.altitudeapp.Forecasts.json;
import static gardetix.com.altitudeapp.Forecasts.waitFor;
import static gardetix.com.altitudeapp.ui.WeatherActivityTest.list;
import static gardetix.com.altitudeapp.ui.WeatherActivityTest.page;
import static gardetix.com.altitudeapp.ui.WeatherActivityTest.startLoaded;
import static gardetix.com.altitudeapp.ui.WeatherActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import gardetix.com.altitudeapp.Device;
import gardetix.com.altitudeapp.R;
import gardetix.com.altitudeapp.util.City;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class AlertsMapAndHintTest {
    /**
     * JUnit makes a fresh instance for each test, so each test gets its own server, started in
     * serveForecast and shut down in stopServer.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void serveForecast() throws IOException {
        // Only one response is queued, holding two hours, two days and two alerts, as the counts
        // asserted below show.
        server.enqueue(new MockResponse().setBody(json("si", 2, 2, 2)));
        // The fixed port is where the app sends its forecast request; see the path asserted in
        // WeatherActivityTest.
        server.start(8089);
        // The location must be set before startLoaded, because the fetch uses these coordinates;
        // 33 is the altitude and "New York" the city name.
        Device.locate(40.7128, -74.006, 33, "New York");
    }

    @After
    public void stopServer() throws IOException {
        // Shutting down frees port 8089 for the next test, which starts a new server on it.
        server.shutdown();
    }

    /**
     * Depth-first search that returns the first visible TapTargetView under the given view, or
     * null if there is none; hidden hints are skipped, so a dismissed hint reads as null.
     */
    private static TapTargetView hint(View view) {
        if (view instanceof TapTargetView && ((TapTargetView) view).isVisible()) return (TapTargetView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TapTargetView found = hint(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void alertRowOpensTheListOfAlerts() throws Exception {
        WeatherActivity activity = startLoaded();
        View first = page(activity, 0);
        // The badge shows the alert count with a trailing space, "2 " for the two queued alerts.
        assertEquals("2 ", text(first, R.id.newItem));

        first.findViewById(R.id.alertLay).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertsActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is replayed into a real AlertsActivity, so the extras the click
        // packed are the ones the list reads.
        AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class, intent).setup().get();
        // The ListView is taken as the first child of the content root.
        ListView listView = (ListView) ((ViewGroup) alerts.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, listView.getAdapter().getCount());
        // Position 1 yields the second alert, so rows keep the order of the forecast's alerts.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("Alert 2", text(row, R.id.title));
        assertEquals("Details 2", text(row, R.id.Description));
    }

    @Test
    public void globeOpensTheHeatMapOnlyOnline() throws Exception {
        WeatherActivity activity = startLoaded();
        View globe = list(activity).getChildAt(0).findViewById(R.id.global);

        globe.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The map is started for a result with RC_EARTH_AC, and the chosen City travels as the
        // serializable "location" extra.
        assertEquals(WeatherActivity.RC_EARTH_AC, started.requestCode);
        City city = (City) started.intent.getSerializableExtra("location");
        assertEquals("New York", city.getCityName());
        EarthMapActivity map = Robolectric.buildActivity(EarthMapActivity.class, started.intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
        // The map URL puts longitude before latitude, "-74.006,40.7128".
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("-74.006,40.7128"));

        // Clearing the recorded starts means the null check below sees only what the offline click
        // started.
        shadowOf(activity).clearNextStartedActivities();
        // With no active network, the globe click must not start the map; it shows the noInternet
        // toast instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        globe.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hintShowsOnceAndTheHelpFlowEndsWhenItIsDismissed() throws Exception {
        WeatherActivity first = startLoaded();
        // The first loaded activity shows the hint by itself.
        assertTrue(hint(first.getWindow().getDecorView()) != null);

        WeatherActivity later = startLoaded();
        View decor = later.getWindow().getDecorView();
        // A second activity in the same test shows no hint, so it is shown only once.
        assertNull(hint(decor));

        later.findViewById(R.id.info).performClick();
        waitFor(() -> true);
        TapTargetView help = hint(decor);
        // A full back press, down then up, sent to the hint view dismisses it.
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> true);
        assertNull(hint(decor));

        // Tapping info again brings up a hint, which proves the earlier dismissal ended the help
        // flow instead of leaving it stuck.
        later.findViewById(R.id.info).performClick();
        waitFor(() -> true);
        assertTrue(hint(decor) != null);
    }
}
