/*
 * Builds a full-screen WebView with JavaScript on and loads the heat map page. R.string.heatMapUrl
 * gets two placeholders, the City extra's latitude then its longitude as String.valueOf text, e.g.
 * 40.7128 and -74.006.
 */
package gardetix.com.altitudeapp.ui;

import android.os.Bundle;
import android.webkit.WebView;

import gardetix.com.altitudeapp.R;
import gardetix.com.altitudeapp.util.City;

/**
 * Shows the heat map page around the city handed in as the "location" extra.
 */
public class EarthMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        City city = (City) getIntent().getSerializableExtra("location");
        webView.loadUrl(getString(R.string.heatMapUrl, String.valueOf(city.getLatitude()),
                String.valueOf(city.getLongitude())));
    }
}
