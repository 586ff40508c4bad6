package gardetix.com.altitudeapp.ui;

import android.os.Bundle;
import android.widget.ListView;

import gardetix.com.altitudeapp.api.res.WeatherRes;
import gardetix.com.altitudeapp.ui.adapter.AlertAdapter;

/**
 * Lists every alert of the forecast, handed in as the "ALERTS" extra, with its description.
 */
public class AlertsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        // getParcelableArrayListExtra gives null when the "ALERTS" extra is absent, so callers
        // must always set it.
        listView.setAdapter(new AlertAdapter(this,
                getIntent().<WeatherRes.AlertsEntity>getParcelableArrayListExtra("ALERTS")));
    }
}
