/*
 * Finds the device's last GPS fix, asking for fine location first when it is not yet granted, and
 * then fetches the forecast for that point through OkHttp off the main thread. Gson parses the
 * reply, and the result goes back to the main thread. There showWeather builds a list header from
 * FirstViewListPresenter and a BlurListAdapter, both over the same WeatherRes and City. Both of
 * these objects run clocks, which onDestroy stops. The info button restarts the help flow, whose
 * state is kept in inHelpCase.
 */
package gardetix.com.altitudeapp.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;

import gardetix.com.altitudeapp.R;
import gardetix.com.altitudeapp.api.res.WeatherRes;
import gardetix.com.altitudeapp.ui.adapter.BlurListAdapter;
import gardetix.com.altitudeapp.ui.dialog.progress.ProgressD;
import gardetix.com.altitudeapp.ui.viewpresenter.FirstViewListPresenter;
import gardetix.com.altitudeapp.util.City;
import gardetix.com.altitudeapp.util.LoggingInterceptor;
import gardetix.com.altitudeapp.util.logger.L;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The launcher: the forecast and the altitude where the device is, fetched from the forecast
 * server (R.string.forecastUrl) and shown as one list.
 */
public class WeatherActivity extends BaseActivity {
    public static final int RC_EARTH_AC = 1001;
    private static final int RC_LOCATION = 1002;

    private ListView listView;
    private FirstViewListPresenter firstViewListPresenter;
    private BlurListAdapter blurListAdapter;
    /**
     * showHelpCase flips this flag: it is true while the globe hint is up, so the next call, from
     * the hint's dismissal, sets it back to false.
     */
    private boolean inHelpCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        listView = (ListView) findViewById(R.id.list);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            loadWeather();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, RC_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, the one permission asked for in onCreate. An empty array,
        // as when the request is cancelled, counts as a refusal and shows the noLocation toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadWeather();
        } else {
            Toast.makeText(this, R.string.noLocation, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both callers reach this only after the grant has been checked or received, so the
     * missing-permission lint warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    private void loadWeather() {
        // Reads only the GPS provider's cached fix and asks for no new one. With no fix, the
        // method ends at the toast, and nothing is fetched or shown.
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            Toast.makeText(this, R.string.noLocation, Toast.LENGTH_LONG).show();
            return;
        }
        final City city = new City(placeName(location), location.getAltitude(),
                location.getLatitude(), location.getLongitude());

        // The loading dialog comes up before the request. The failure path hides it directly, and
        // the success path hides it through showWeather.
        ProgressD.INSTANCE.showLoading(this);
        LoggingInterceptor interceptor = new LoggingInterceptor().setLevel(LoggingInterceptor.Level.BODY);
        interceptor.setCache(getCacheDir().getPath() + File.separator);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        // forecastUrl takes latitude then longitude as text, e.g. 40.7128 and -74.006.
        Request request = new Request.Builder().url(getString(R.string.forecastUrl,
                String.valueOf(city.getLatitude()), String.valueOf(city.getLongitude()))).build();

        // enqueue runs the call on OkHttp's threads, so both callbacks must go through
        // runOnUiThread before they touch dialogs, toasts or views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e("forecast", e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressD.INSTANCE.hidePD();
                        Toast.makeText(WeatherActivity.this, R.string.noInternet, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-2xx reply takes the failure path, with the same log, dialog hide and
                    // noInternet toast as a network error. A 404, for example, logs
                    // "java.io.IOException: HTTP 404".
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The body is read and parsed on the callback thread; only the finished WeatherRes
                // crosses to the UI thread.
                final WeatherRes res = new Gson().fromJson(response.body().string(), WeatherRes.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWeather(res, city);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // the clocks repost themselves and would keep this activity alive
        if (firstViewListPresenter != null) {
            // Both fields are assigned only in showWeather, so one null check covers both; if no
            // fetch succeeded, neither exists.
            firstViewListPresenter.stopClock();
            blurListAdapter.stopClock();
        }
        super.onDestroy();
    }

    /**
     * The locality that the platform Geocoder gives for the location, or "" when it gives none.
     */
    private String placeName(Location location) {
        try {
            List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            L.e("geocoder", e.toString());
        }
        return "";
    }

    private void showWeather(WeatherRes res, City city) {
        ProgressD.INSTANCE.hidePD();
        // Each successful fetch calls this on the main thread. The presenter is filled before its
        // view becomes the header, and the header is added before setAdapter, the order ListView
        // needed before API 19.
        firstViewListPresenter = new FirstViewListPresenter(this, listView);
        firstViewListPresenter.swapData(res, city);
        listView.addHeaderView(firstViewListPresenter.getView());
        blurListAdapter = new BlurListAdapter(this, res, city);
        listView.setAdapter(blurListAdapter);

        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting to false first means showHelpCase always flips the flag to true and
                // shows the hint, whatever an unfinished earlier flow left.
                inHelpCase = false;
                showHelpCase();
            }
        });
        firstViewListPresenter.showHeatClick(false);
    }

    /**
     * Counts the text up from 0 to the elevation, given in metres; in feet (x 3.28) when asked.
     */
    public void startCountAnimation(int elevation, final TextView view, boolean isFeet) {
        // The target is the metres as given, or the feet value truncated by the int cast: 10 m
        // gives 10, or (int) 32.8 = 32.
        ValueAnimator animator = ValueAnimator.ofInt(0, isFeet ? (int) (elevation * 3.28F) : elevation);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }

    /**
     * The help flow's next step. Its one step is the globe's hint, forced; the call that comes
     * back when that hint is dismissed ends the flow.
     */
    public void showHelpCase() {
        // From false the flag goes to true and the hint shows; from true it goes to false with
        // nothing shown, which ends the flow.
        inHelpCase = !inHelpCase;
        if (inHelpCase) {
            firstViewListPresenter.showHeatClick(true);
        }
    }
}
