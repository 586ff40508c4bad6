/*
 * Robolectric tests of WeatherActivity, its presenters, its list adapter and the ProgressD dialog
 * singleton. The static helpers here are shared with AlertsMapAndHintTest. Tests that fetch queue
 * a forecast on a mock server at port 8089 and place the Device shadow first, then wait for the
 * list adapter or a toast. Other tests use an idle activity and feed presenters WeatherRes objects
 * that Gson parses from Forecasts.json. The cases cover units and their labels, dialog replacement
 * and timeout, icon fallbacks, the 26-hour cap, a refused permission, a failed fetch, and the
 * stored forecast read while offline.
 */
package gardetix.com.altitudeapp.ui;

import static gardetix.com.altitudeapp.Forecasts.json;
import static gardetix.com.altitudeapp.Forecasts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import gardetix.com.altitudeapp.Device;
import gardetix.com.altitudeapp.R;
import gardetix.com.altitudeapp.api.res.WeatherRes;
import gardetix.com.altitudeapp.ui.adapter.BlurListAdapter;
import gardetix.com.altitudeapp.ui.dialog.progress.ProgressD;
import gardetix.com.altitudeapp.ui.viewpresenter.DayItemPresenter;
import gardetix.com.altitudeapp.ui.viewpresenter.FirstViewListPresenter;
import gardetix.com.altitudeapp.ui.viewpresenter.HourlyItemPresenter;
import gardetix.com.altitudeapp.util.City;
import gardetix.com.altitudeapp.util.UnixTime;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class WeatherActivityTest {
    /**
     * Started only by the tests that fetch; the rest leave it unstarted.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The same place that Device.locate gives, for presenters fed directly: name, altitude 33,
     * latitude, longitude.
     */
    private final City city = new City("New York", 33.0, 40.7128, -74.006);

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /**
     * setup() drives the activity through create, start and resume. The wait ends on either a list
     * adapter (forecast shown) or any toast (failure), so callers must check which one they got.
     */
    static WeatherActivity startLoaded() throws InterruptedException {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitFor(() -> list(activity).getAdapter() != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    static ListView list(WeatherActivity activity) {
        return activity.findViewById(R.id.list);
    }

    /** The adapter's pages: 0, current conditions and alerts; 1, the hourly strip and the days. */
    static View page(WeatherActivity activity, int page) {
        ListView list = list(activity);
        // The list has a header (child 0), so its adapter is a HeaderViewListAdapter. Unwrapping
        // it gives the forecast adapter's own positions with no header offset. A null convertView
        // builds a fresh view each call, detached from the rows on screen.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(page, null, list);
    }

    /**
     * Throws if the id is missing or is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** An activity that fetched nothing (no permission), for the presenters on their own. */
    private WeatherActivity idle() {
        // No location permission is granted, so the activity asks for it (request 1002) and
        // fetches nothing.
        return Robolectric.buildActivity(WeatherActivity.class).setup().get();
    }

    private static WeatherRes res(String json) {
        return new Gson().fromJson(json, WeatherRes.class);
    }

    @Test
    public void showsTheForecastForTheDevicesPlace() throws Exception {
        // Two hours, two days and one alert, in SI units.
        server.enqueue(new MockResponse().setBody(json("si", 2, 2, 1)));
        server.start(8089);
        Device.locate(40.7128, -74.006, 33, "New York");

        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherActivity activity = controller.get();
        waitFor(() -> list(activity).getAdapter() != null);

        // The loading dialog is gone once the forecast is shown.
        assertNull(ProgressD.INSTANCE.getmProgressDialog());
        // The path carries latitude,longitude from Device.locate and units=auto.
        assertEquals("/forecast/40.7128,-74.006?units=auto", server.takeRequest().getPath());
        View header = list(activity).getChildAt(0);
        assertEquals("New York", text(header, R.id.cityName));
        assertEquals("Partly Cloudy", text(header, R.id.Type));
        assertEquals("21 °C", text(header, R.id.temp));
        assertEquals("3 m/s", text(header, R.id.windSpeed));
        // In SI units the altitude is shown as the located 33 metres.
        assertEquals("33", text(header, R.id.altitude));
        assertEquals("RealFeel 22°C", text(header, R.id.realfeel));

        View first = page(activity, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.alertLay).getVisibility());
        assertEquals("Alert 1", text(first, R.id.alertText));
        assertEquals("1 ", text(first, R.id.newItem));

        View second = page(activity, 1);
        ViewGroup hours = second.findViewById(R.id.HourlyLay);
        assertEquals(2, hours.getChildCount());
        assertEquals("19 °C", text(hours.getChildAt(0), R.id.hourlyTtemp));
        ViewGroup days = second.findViewById(R.id.daysContainer);
        assertEquals(3, days.getChildCount()); // two days, one dotted line between
        // The first day is named after today, from the current Unix seconds.
        assertEquals(UnixTime.getDayName((int) (System.currentTimeMillis() / 1000)), text(days.getChildAt(0), R.id.Name));
        assertEquals("24° ▲", text(days.getChildAt(0), R.id.maxTemp));
        assertEquals("-3° ▼", text(days.getChildAt(0), R.id.lowTemp));
        // Only the first day has the highlight colour; child 1 is the dotted line, and child 2,
        // the second day, has no background.
        assertEquals(activity.getColor(R.color.whitetran), ((ColorDrawable) days.getChildAt(0).getBackground()).getColor());
        assertNull(days.getChildAt(2).getBackground());

        // the clocks, the header's after a second swapData too, stop with the screen
        Field field = WeatherActivity.class.getDeclaredField("firstViewListPresenter");
        // The presenter field is private, so reflection is needed to call swapData a second time
        // on the header.
        field.setAccessible(true);
        ((FirstViewListPresenter) field.get(activity)).swapData(res(json("si", 2, 2, 1)), city);
        // Destroying the screen must stop both clocks, including the one restarted by the second
        // swapData.
        controller.destroy();
        TextView headerTime = header.findViewById(R.id.time), pageTime = first.findViewById(R.id.time);
        // A sentinel text that any clock still ticking would overwrite.
        headerTime.setText("stopped");
        pageTime.setText("stopped");
        // Two seconds of main-looper time, in which a running clock would have replaced the
        // sentinel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("stopped", headerTime.getText().toString());
        assertEquals("stopped", pageTime.getText().toString());
    }

    @Test
    public void unitsGiveTheirLabelsAndImperialOnesFeet() throws Exception {
        WeatherActivity activity = idle();
        // Built straight on the idle activity's list, with no fetch involved.
        FirstViewListPresenter presenter = new FirstViewListPresenter(activity, list(activity));

        // "us" switches to °F, mph and feet: 33 m × 3.28084 ≈ 108.27, shown as 108.
        presenter.swapData(res(json("us", 1, 1, 0)), city);
        waitFor(() -> true);
        View view = presenter.getView();
        assertEquals("21 °F", text(view, R.id.temp));
        assertEquals("3 mph", text(view, R.id.windSpeed));
        assertEquals("ft", text(view, R.id.meter));
        assertEquals("108", text(view, R.id.altitude));
        // The altitude string has a space before its unit, while the temperature string has none.
        assertEquals("108 ft", presenter.getFormatedalt());
        assertEquals("21°F", presenter.getFormatedTemp());
        // 3.2 mph x 4/9 m/s: one turn in 6 / 1.42 s
        assertEquals(4218, view.findViewById(R.id.windmill).getAnimation().getDuration());

        // "ca" gives km/h for wind but keeps metres and °C.
        presenter.swapData(res(json("ca", 1, 1, 0)), city);
        assertEquals("3 km/h", text(view, R.id.windSpeed));
        // 3.2 km/h / 3.6 m/s: one turn in 6 / 0.888 s, just under 6750 ms
        assertEquals(6749, view.findViewById(R.id.windmill).getAnimation().getDuration());
        assertEquals("33 m", presenter.getFormatedalt());
        assertEquals("21°C", presenter.getFormatedTemp());

        // Units it does not know leave the temperature label empty.
        presenter.swapData(res(json("other", 1, 1, 0)), city);
        assertEquals("", text(view, R.id.temp));

        // The width 50 passed in becomes the hourly cell's layout width; "uk2" gives °C.
        HourlyItemPresenter hour = new HourlyItemPresenter(activity, list(activity), 50);
        hour.swapData(res(json("uk2", 1, 1, 0)).getHourly().getData().get(0), "uk2");
        assertEquals("19 °C", text(hour.getView(), R.id.hourlyTtemp));
        assertEquals(50, hour.getView().findViewById(R.id.HourlyCont).getLayoutParams().width);
    }

    @Test
    public void aNewLoadingDialogReplacesTheShownOneAndKeepsItsOwnTimeout() {
        WeatherActivity activity = idle();
        // A second dialog shown while the first is up must replace it; idling commits the fragment
        // transactions, so exactly one fragment remains.
        ProgressD.INSTANCE.showLoading(activity);
        ProgressD.INSTANCE.showPD(activity, "Saving");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        ProgressD.INSTANCE.hidePD();
        // Six seconds pass after hiding, so any timer from the first dialog gets its chance to
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ProgressD.INSTANCE.showPD(activity, "Saving");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds after its own show, and eleven after the first show, the new dialog is
        // still up, so the earlier timer does not close it.
        assertTrue(ProgressD.INSTANCE.getmProgressDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // By eleven seconds after its own show, the dialog has timed out and its fragment is
        // removed.
        assertNull(ProgressD.INSTANCE.getmProgressDialog());
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void iconsFallBackToClearDay() {
        WeatherActivity activity = idle();
        // One day and no hours; its icon is changed on each pass below.
        WeatherRes.DailyEntity.DataEntity day = res(json("si", 0, 1, 0)).getDaily().getData().get(0);
        String[] icons = {"cloudy", "partly-cloudy-day", "partly-cloudy-night", "tornado"};
        int[] drawables = {R.drawable.ic_fog, R.drawable.ic_cloudy, R.drawable.ic_cloudy_night, R.drawable.ic_clear_day};
        for (int i = 0; i < icons.length; i++) {
            day.setIcon(icons[i]);
            // A new presenter on each pass gives a freshly inflated view, so no image is left over
            // from the pass before.
            DayItemPresenter presenter = new DayItemPresenter(activity, list(activity));
            presenter.swapData(day, "si");
            ImageView icon = presenter.getView().findViewById(R.id.Icon);
            // The icon name is the failure message, so a broken case names itself; "tornado",
            // which has no mapping here, falls back to ic_clear_day.
            assertEquals(icons[i], drawables[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        WeatherRes.HourlyEntity.DataEntity hour = res(json("si", 1, 0, 0)).getHourly().getData().get(0);
        hour.setIcon("snow");
        HourlyItemPresenter presenter = new HourlyItemPresenter(activity, list(activity), 50);
        presenter.swapData(hour, "si");
        ImageView icon = presenter.getView().findViewById(R.id.HourlyIcon);
        assertEquals(R.drawable.ic_snow, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void hourlyStripStopsAt26Hours() {
        WeatherActivity activity = idle();
        ListView list = list(activity);
        // Thirty hourly entries are given, but the strip stops at 26. A single day has no dotted
        // line after it, so the container holds one child.
        View second = new BlurListAdapter(activity, res(json("si", 30, 1, 0)), city).getView(1, null, list);
        assertEquals(26, ((LinearLayout) second.findViewById(R.id.HourlyLay)).getChildCount());
        assertEquals(1, ((LinearLayout) second.findViewById(R.id.daysContainer)).getChildCount());
        View first = new BlurListAdapter(activity, res(json("si", 1, 1, 0)), city).getView(0, null, list);
        // With no alerts, the alert row is GONE.
        assertEquals(View.GONE, first.findViewById(R.id.alertLay).getVisibility());
    }

    @Test
    public void refusedPermissionFetchesNothing() throws Exception {
        server.start(8089);
        WeatherActivity activity = idle();
        // The idle activity has asked for location permission with request code 1002.
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(1002, new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.noLocation), ShadowToast.getTextOfLatestToast());
        // Denying it ends with the noLocation toast, no request to the running server, and no
        // adapter.
        assertEquals(0, server.getRequestCount());
        assertNull(list(activity).getAdapter());
    }

    @Test
    public void failedFetchHidesTheDialogAndSaysNoInternet() throws Exception {
        // The location is set but nothing listens on 8089, so the fetch fails and startLoaded
        // returns on the toast.
        Device.locate(40.7128, -74.006, 33, "New York");
        WeatherActivity activity = startLoaded();

        assertEquals(activity.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
        assertNull(ProgressD.INSTANCE.getmProgressDialog());
        assertNull(list(activity).getAdapter());
    }

    @Test
    public void offlineShowsTheStoredForecast() throws Exception {
        server.enqueue(new MockResponse().setBody(json("si", 2, 2, 1)));
        server.start(8089);
        Device.locate(40.7128, -74.006, 33, "New York");
        WeatherActivity first = startLoaded();
        // LoggingInterceptor's store: the address's letters, then the SHA-1 of the address and the (empty) body
        waitFor(() -> Arrays.stream(first.getCacheDir().list()).anyMatch(name -> name.startsWith("httplocalhostforecast")));
        // After this, the second activity can only get the forecast the first one stored.
        server.shutdown();

        WeatherActivity again = startLoaded();
        assertNotNull(list(again).getAdapter());
        assertEquals("21 °C", text(list(again).getChildAt(0), R.id.temp));
        // The count stays at 1 because only the first fetch reached the server.
        assertEquals(1, server.getRequestCount());
    }
}
