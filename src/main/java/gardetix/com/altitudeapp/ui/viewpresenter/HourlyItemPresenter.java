/*
 * Builds one cell of an hourly forecast strip from the hourly_item layout and forces its container
 * to a width given by the caller. swapData stores one hour's entry, shows its time in AM/PM form,
 * picks an icon from the entry's icon string and writes the measured temperature with a unit
 * symbol chosen from the unit code. It then calls refresh. Until the first swapData the cell is
 * GONE, because refresh hides it whenever no entry is held.
 */
package gardetix.com.altitudeapp.ui.viewpresenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gardetix.com.altitudeapp.R;
import gardetix.com.altitudeapp.api.res.WeatherRes;
import gardetix.com.altitudeapp.util.UnixTime;

public class HourlyItemPresenter {

    private View view;
    private TextView hour;
    private ImageView HourlyIcon;
    private TextView hourlyTtemp;
    private WeatherRes.HourlyEntity.DataEntity data;

    /**
     * width is in pixels, as LayoutParams widths are. It is set on the HourlyCont container inside
     * the inflated root, not on the root itself.
     */
    public HourlyItemPresenter(Activity context, ViewGroup viewGroup, int width) {
        view = LayoutInflater.from(context).inflate(R.layout.hourly_item, viewGroup, false);
        LinearLayout hourlyCont = (LinearLayout) view.findViewById(R.id.HourlyCont);
        hour = (TextView) view.findViewById(R.id.hour);
        HourlyIcon = (ImageView) view.findViewById(R.id.HourlyIcon);
        hourlyTtemp = (TextView) view.findViewById(R.id.hourlyTtemp);

        ViewGroup.LayoutParams viewGroupLayoutParams = hourlyCont.getLayoutParams();
        viewGroupLayoutParams.width = width;
        hourlyCont.setLayoutParams(viewGroupLayoutParams);

    }

    public View getView() {
        return view;
    }

    public WeatherRes.HourlyEntity.DataEntity getData() {
        return data;
    }

    public void refresh() {
        if (data != null)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);

    }

    /**
     * data, its icon string and unit must not be null, because each switch on a null String
     * throws.
     */
    public void swapData(WeatherRes.HourlyEntity.DataEntity data, String unit) {
        this.data = data;

        hour.setText(UnixTime.parseTimeAMPM(data.getTime()));


        // Unknown icon strings fall back to the clear-day icon, and "cloudy" reuses the fog icon.
        switch (data.getIcon()) {
            case "clear-day":
            default:
                HourlyIcon.setImageResource(R.drawable.ic_clear_day);
                break;
            case "clear-night":
                HourlyIcon.setImageResource(R.drawable.ic_clear_night);
                break;
            case "rain":
                HourlyIcon.setImageResource(R.drawable.ic_rain);
                break;
            case "snow":
                HourlyIcon.setImageResource(R.drawable.ic_snow);
                break;
            case "sleet":
                HourlyIcon.setImageResource(R.drawable.ic_sleet);
                break;
            case "wind":
                HourlyIcon.setImageResource(R.drawable.ic_wind);
                break;
            case "fog":
                HourlyIcon.setImageResource(R.drawable.ic_fog);
                break;
            case "cloudy":
                HourlyIcon.setImageResource(R.drawable.ic_fog);
                break;
            case "partly-cloudy-day":
                HourlyIcon.setImageResource(R.drawable.ic_cloudy);
                break;
            case "partly-cloudy-night":
                HourlyIcon.setImageResource(R.drawable.ic_cloudy_night);
                break;
        }

        // Uses the measured temperature here, unlike the daily rows' feels-like values. It is
        // truncated toward zero, e.g. 18.9 with "us" gives "18 °F".
        double temperature = data.getTemperature();

        switch (unit) {
            case "us": {
                hourlyTtemp.setText((int) temperature + " °F");
                break;
            }
            case "ca": {
                hourlyTtemp.setText((int) temperature + " °C");
                break;
            }
            case "si": {
                hourlyTtemp.setText((int) temperature + " °C");
                break;
            }
            case "uk2": {
                hourlyTtemp.setText((int) temperature + " °C");
                break;

            }
            // An unknown unit code leaves the temperature blank rather than showing a number
            // without a symbol.
            default:
                hourlyTtemp.setText("");
                break;
        }


        refresh();
    }
}
