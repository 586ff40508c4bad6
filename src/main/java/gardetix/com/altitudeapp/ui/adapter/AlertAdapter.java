/*
 * Shows a list of weather alerts, one row per alert, with the alert's title and description filled
 * into a row inflated from the list_item layout. Rows and the row count come from the list held by
 * the adapter, not from ArrayAdapter's own storage.
 */
package gardetix.com.altitudeapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import gardetix.com.altitudeapp.R;
import gardetix.com.altitudeapp.api.res.WeatherRes;

public class AlertAdapter extends ArrayAdapter<WeatherRes.AlertsEntity> {
    private final Context context;
    private final ArrayList<WeatherRes.AlertsEntity> values;

    public AlertAdapter(Context context, ArrayList<WeatherRes.AlertsEntity> values) {
        // Only the layout goes to the superclass, so ArrayAdapter's own item store stays empty;
        // getView and getCount read values instead.
        super(context, R.layout.list_item);
        this.context = context;
        this.values = values;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item, parent, false);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.title);
        TextView txtDes = (TextView) rowView.findViewById(R.id.Description);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        txtTitle.setText(values.get(position).getTitle());
        txtDes.setText(values.get(position).getDescription());

        return rowView;
    }

    @Override
    public int getCount() {
        // The count follows the held list, so a list with no alerts gives an empty list view.
        return values.size();
    }
}
