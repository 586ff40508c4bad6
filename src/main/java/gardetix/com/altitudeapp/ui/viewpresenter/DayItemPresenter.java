/*
 * Builds one row of a daily forecast list from the day_item layout and fills it from one day's
 * forecast entry. The constructor inflates the row and caches its child views. swapData stores the
 * entry and sets the weekday name, an icon chosen from the entry's icon string, and the feels-like
 * high and low, then calls refresh so the row shows. Before the first swapData no entry is held,
 * so refresh keeps the row hidden.
 */
package gardetix.com.altitudeapp.ui.viewpresenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gardetix.com.altitudeapp.R;
import gardetix.com.altitudeapp.api.res.WeatherRes;
import gardetix.com.altitudeapp.util.UnixTime;

public class DayItemPresenter {

    private View view;
    /**
     * Child views are looked up inside this container rather than the root view, and it is also
     * the view whose background marks today.
     */
    private LinearLayout DayLay;
    private TextView Name;
    private ImageView Icon;
    private TextView maxTemp;
    private TextView lowTemp;
    private WeatherRes.DailyEntity.DataEntity data;

    public DayItemPresenter(Context context, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.day_item, viewGroup, false);
        DayLay = (LinearLayout) view.findViewById(R.id.DayLay);
        Name = (TextView) DayLay.findViewById(R.id.Name);
        Icon = (ImageView) DayLay.findViewById(R.id.Icon);
        maxTemp = (TextView) DayLay.findViewById(R.id.maxTemp);
        lowTemp = (TextView) DayLay.findViewById(R.id.lowTemp);
    }

    public View getView() {
        return view;
    }

    public WeatherRes.DailyEntity.DataEntity getData() {
        return data;
    }

    /**
     * Before the first swapData, data is null, so the row is GONE and takes no space; after any
     * swapData it is VISIBLE.
     */
    public void refresh() {
        if (data != null)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);

    }

    /**
     * data, its icon string and unit must not be null, because a switch on a null String throws.
     */
    public void swapData(WeatherRes.DailyEntity.DataEntity data, String unit) {
        this.data = data;

        Name.setText(UnixTime.getDayName(data.getTime()));


        // Unknown icon strings fall through to the clear-day icon; "cloudy" shares the fog icon,
        // and "partly-cloudy-day" uses ic_cloudy.
        switch (data.getIcon()) {
            case "clear-day":
            default:
                Icon.setImageResource(R.drawable.ic_clear_day);
                break;
            case "clear-night":
                Icon.setImageResource(R.drawable.ic_clear_night);
                break;
            case "rain":
                Icon.setImageResource(R.drawable.ic_rain);
                break;
            case "snow":
                Icon.setImageResource(R.drawable.ic_snow);
                break;
            case "sleet":
                Icon.setImageResource(R.drawable.ic_sleet);
                break;
            case "wind":
                Icon.setImageResource(R.drawable.ic_wind);
                break;
            case "fog":
                Icon.setImageResource(R.drawable.ic_fog);
                break;
            case "cloudy":
                Icon.setImageResource(R.drawable.ic_fog);
                break;
            case "partly-cloudy-day":
                Icon.setImageResource(R.drawable.ic_cloudy);
                break;
            case "partly-cloudy-night":
                Icon.setImageResource(R.drawable.ic_cloudy_night);
                break;
        }


        // Uses the apparent (feels-like) extremes, not the measured temperatures.
        double dmaxTemp = data.getApparentTemperatureMax();
        double dlowTemp = data.getApparentTemperatureMin();

        maxTemp.setText(getUnitTemp(dmaxTemp, unit, "▲"));
        lowTemp.setText(getUnitTemp(dlowTemp, unit, "▼"));

        // Only a row whose time falls on today gets the translucent background.
        if (UnixTime.isToday(data.getTime())) {
            DayLay.setBackgroundColor(DayLay.getContext().getResources().getColor(R.color.whitetran));
        }

        refresh();
    }

    /**
     * Truncates toward zero and appends the arrow, e.g. 12.8 with "si" and "▲" gives "12° ▲". The
     * four known units give the same text with no unit letter, and any other unit gives an empty
     * string.
     */
    private String getUnitTemp(double temp, String unit, String arrow) {
        switch (unit) {
            case "us":
                return (int) temp + "° " + arrow;
            case "ca":
                return (int) temp + "° " + arrow;
            case "si":
                return (int) temp + "° " + arrow;
            case "uk2":
                return (int) temp + "° " + arrow;
        }
        return "";
    }
}
