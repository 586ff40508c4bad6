/*
 * Builds a fixed two-row list for the weather screen from one WeatherRes and one City. Row 0 is a
 * panel as tall as the screen below the status bar. It shows temperature and wind in the
 * response's unit system, the city's elevation counted up by WeatherActivity, a clock refreshed
 * every half second and, when there are alerts, a blinking banner that opens AlertsActivity. Row 1
 * holds a native express ad plus hourly and daily strips built by item presenters. Each row is
 * filled only when it is first inflated. The clock's Handler loop runs until stopClock is called,
 * and the context must be a WeatherActivity.
 */
package gardetix.com.altitudeapp.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.ArrayList;
import java.util.List;

import gardetix.com.altitudeapp.R;
import gardetix.com.altitudeapp.api.res.WeatherRes;
import gardetix.com.altitudeapp.camera.ImageUtils;
import gardetix.com.altitudeapp.ui.AlertsActivity;
import gardetix.com.altitudeapp.ui.WeatherActivity;
import gardetix.com.altitudeapp.ui.viewpresenter.DayItemPresenter;
import gardetix.com.altitudeapp.ui.viewpresenter.HourlyItemPresenter;
import gardetix.com.altitudeapp.util.AppUtil;
import gardetix.com.altitudeapp.util.City;
import gardetix.com.altitudeapp.util.logger.L;

public class BlurListAdapter extends BaseAdapter {
    private final Activity context;
    Typeface typeface;
    private final Typeface typefaceU;
    WeatherRes weatherRes;
    City mCity;
    /**
     * Handler of the clock loop that is running now; it is replaced on each fill of row 0 and
     * cleared by stopClock.
     */
    private Handler timerHandler;
    private LayoutInflater layoutInflater;
    /**
     * screenHeight ends up as the screen height minus the status bar, and is used as the height of
     * row 0.
     */
    private int screenHeight, statusBarHeight;
    private FrameLayout frameLayout;
    /**
     * A new ad view is created and replaces the old one each time row 1 is filled.
     */
    private NativeExpressAdView adView;
    /**
     * Kept as a field so the delayed runnable in showAnim starts the latest animation built.
     */
    private AnimationDrawable Anim;

    public BlurListAdapter(Activity context, WeatherRes weatherRes, City city) {
        this.context = context;
        this.weatherRes = weatherRes;
        this.mCity = city;
        layoutInflater = LayoutInflater.from(context);

        // Worked example: a 1920 px screen with a 63 px status bar gives row 0 a height of 1857
        // px.
        screenHeight = ImageUtils.getScreenHeight(context);
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // The lookup returns 0 when the platform has no status_bar_height dimen; statusBarHeight
        // then stays 0 and the full screen height is used.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        screenHeight -= statusBarHeight;

        // Both fonts are loaded from assets named by string resources. The regular one is applied
        // to all text in row 0, the ultra one only to the altitude.
        typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.fontName));
        typefaceU = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.fontNameUltra));
    }

    @Override
    public int getCount() {
        // The count is always two, whatever the weather data holds.
        return 2;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the ListView from handing row 0's recycled view to row 1, or the
        // other way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other position returns convertView unchanged; with a count of 2 only positions 0 and
        // 1 are asked for.
        switch (position) {
            case 0:
                return getFirstView(convertView, parent);
            case 1:
                return getSecondView(convertView, parent);
            default:
                break;

        }
        return convertView;
    }

    private View getFirstView(View mView, ViewGroup parent) {
        // Data is bound only when the view is freshly inflated. A recycled convertView keeps what
        // it showed when first filled, so changing weatherRes alone does not refresh it.
        if (mView == null) {
            mView = layoutInflater.inflate(R.layout.first_view_list, parent, false);
            ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
            // The params come from inflating against the parent, and the height is replaced so the
            // first row fills the visible screen.
            layoutParams.height = screenHeight;
            mView.setLayoutParams(layoutParams);
            mView.setId(R.id.id0);
            firstFillData(mView);
        }
        return mView;
    }

    private void firstFillData(View rootView) {
        ImageView seaIcon = (ImageView) rootView.findViewById(R.id.seaIcon);
        ImageView windIcon = (ImageView) rootView.findViewById(R.id.windIcon);
        TextView temp = (TextView) rootView.findViewById(R.id.temp);
        TextView windSpeed = (TextView) rootView.findViewById(R.id.windSpeed);
        TextView cityName = (TextView) rootView.findViewById(R.id.cityName);
        TextView Type = (TextView) rootView.findViewById(R.id.Type);
        TextView summary = (TextView) rootView.findViewById(R.id.summary);
        TextView altitude = (TextView) rootView.findViewById(R.id.altitude);
        final TextView time = (TextView) rootView.findViewById(R.id.time);
        TextView seaText = (TextView) rootView.findViewById(R.id.seaText);
        TextView meter = (TextView) rootView.findViewById(R.id.meter);
        TextView lastUpdatetime = (TextView) rootView.findViewById(R.id.lastUpdatetime);
        LinearLayout alertLay = (LinearLayout) rootView.findViewById(R.id.alertLay);
        TextView alertText = (TextView) rootView.findViewById(R.id.alertText);
        TextView newItem = (TextView) rootView.findViewById(R.id.newItem);
        final ImageView img = (ImageView) rootView.findViewById(R.id.alertImg);

        // The order matters: the regular font is applied to the whole tree first, then the
        // altitude is switched to the ultra font; the reverse order would overwrite it.
        AppUtil.overrideFonts(context, rootView, typeface);
        altitude.setTypeface(typefaceU);

        Type.setText(weatherRes.getCurrently().getSummary());
        summary.setVisibility(View.GONE);
        double temperature = weatherRes.getCurrently().getTemperature();
        double windSpd = weatherRes.getCurrently().getWindSpeed();
        String temperatureString = "";
        String windSpdString = "";

        // The unit string comes from the response flags. "us" gives °F and mph, "ca" gives °C and
        // km/h, "uk2" gives °C and mph, and "si" gives °C and m/s. Any other value leaves both
        // strings empty, so the texts show blank. The int casts truncate toward zero, so 72.9
        // shows "72 °F" and -3.7 shows "-3 °C".
        switch (weatherRes.getFlags().getUnits()) {
            case "us":
                temperatureString = (int) temperature + " \u00b0F";
                windSpdString = (int) windSpd + " mph";
                break;
            case "ca":
                temperatureString = (int) temperature + " \u00b0C";
                windSpdString = (int) windSpd + " km/h";
                break;
            case "uk2":
                temperatureString = (int) temperature + " \u00b0C";
                windSpdString = (int) windSpd + " mph";
                break;
            case "si":
                temperatureString = (int) temperature + " \u00b0C";
                windSpdString = (int) windSpd + " m/s";
                break;
            default:
                break;
        }

        temp.setText(temperatureString);

        // setBackground exists only from API 16; older devices use setBackgroundDrawable with the
        // same circle drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            temp.setBackground(context.getResources().getDrawable(R.drawable.circle));
        } else {
            temp.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle));
        }
        windSpeed.setText(windSpdString);
        windIcon.setImageResource(R.drawable.wind);

        cityName.setText(mCity.getCityName());
        // Elevation is truncated to whole units before the count animation. The context is cast to
        // WeatherActivity for that call, which throws if the adapter was built with any other
        // Activity.
        int elevation = mCity.getElevation().intValue();

        ((WeatherActivity) context).startCountAnimation(elevation, altitude, false);

        seaIcon.setImageResource(R.drawable.sea_level);

        seaText.setText(R.string.seaLevel);
        meter.setVisibility(View.VISIBLE);

        // Every fill stops the previous clock loop, then starts a new one that reposts itself
        // every 500 ms until stopClock removes it.
        stopClock();
        timerHandler = new Handler();

        // Refreshes the clock text every half second
        Runnable timerRunnable = new Runnable() {

            @Override
            public void run() {
                String currentTime = AppUtil.currentAmPmTime();
                time.setText(currentTime);
                timerHandler.postDelayed(this, 500);

            }
        };
        // A delay of 0 shows the time right away instead of after the first half second.
        timerHandler.postDelayed(timerRunnable, 0);
        // The banner shows the first alert's title and the total count, for example "3 " for three
        // alerts. With no alerts, alertLay keeps the visibility the layout gives it.
        if (!weatherRes.getAlerts().isEmpty()) {
            alertLay.setVisibility(View.VISIBLE);
            alertText.setText(weatherRes.getAlerts().get(0).getTitle());
            newItem.setText(weatherRes.getAlerts().size() + " ");

            // An analytics content-view event is logged each time row 0 is filled while alerts
            // exist.
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Alert appeared"));

            showAnim(img);
            alertLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Answers.getInstance().logContentView(new ContentViewEvent()
                            .putContentName("Alert Click"));
                    Intent intent = new Intent(context, AlertsActivity.class);
                    // The alerts are copied into a new ArrayList because the extra takes an
                    // ArrayList of Parcelables. AlertsActivity reads them under the key "ALERTS".
                    intent.putParcelableArrayListExtra("ALERTS", new ArrayList<>(weatherRes.getAlerts()));
                    context.startActivity(intent);
                }
            });
        }


    }

    /**
     * Stops the clock loop; the activity calls it when it is destroyed.
     */
    public void stopClock() {
        // removeCallbacksAndMessages(null) drops every pending post on this handler, which ends
        // the self-reposting clock loop. Before the first fill the handler is null and nothing
        // happens.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds a looping two-frame animation that alternates the alert-off and alert-on icons every
     * 300 ms and sets it as the image background. It is started 100 ms later through a Handler
     * post. Any exception, such as a drawable that is not a BitmapDrawable, is swallowed, and the
     * icon is left without animation.
     */
    private void showAnim(ImageView image){
        try {
            BitmapDrawable bmpDrawable1 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_alert_off);
            BitmapDrawable bmpDrawable2 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_alert_on);
            Anim = new AnimationDrawable();
            Anim.addFrame(bmpDrawable1, 300);
            Anim.addFrame(bmpDrawable2, 300);
            Anim.setOneShot(false);
            image.setBackgroundDrawable(Anim);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Anim.start();
                    Anim.setOneShot(false);
                }
            }, 100);
        }catch (Exception e){

        }
    }

    /**
     * Same rule as row 0: the forecast and ad are built only when the view is first inflated.
     */
    private View getSecondView(View mView, ViewGroup parent) {
        if (mView == null) {
            mView = layoutInflater.inflate(R.layout.daily_view_list, parent, false);
            secondFillData(mView);
        }
        return mView;
    }

    private void secondFillData(View rootView) {
// GOOGLE ADS Initialize

        int paddingRight = ImageUtils.dpToPx(context, 16);
        int paddingLeft = ImageUtils.dpToPx(context, 16);

        // Item width is the screen width minus 16 dp on each side, split in five so five hourly
        // items fit across. For a 1080 px screen at density 3, that is 1080 − 96 = 984 px, and 984
        // / 5 = 196 px after integer division.
        int widthItem = ImageUtils.getScreenWidth(context)-(paddingRight+paddingLeft);

        int width = widthItem / 5;
        L.e("itemW", width + " ");

        frameLayout = (FrameLayout) rootView.findViewById(R.id.adsCont);
        adView = new NativeExpressAdView(context);

        L.e("listviewW", "" + widthItem);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // AdSize takes dp, so the pixel width is divided by density: 984 px at density 3 gives a
        // 328 × 150 dp ad.
        int adWidth = (int) (widthItem / displayMetrics.density);
        L.e("listviewW", "" + adWidth);
        AdSize adSize = new AdSize(adWidth, 150);

        adView.setAdSize(adSize);
        adView.setAdUnitId(context.getString(R.string.ad_unit_id_native));

        AdRequest.Builder builder = new AdRequest.Builder();
        // Requests from the device registered here receive test ads instead of live ones.
        builder.addTestDevice("A89B0A89E170051209F9802F04BBCF61");
        // The container is emptied first so it holds only the new ad view.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adView.loadAd(builder.build());

        LinearLayout hourlyLayout = (LinearLayout) rootView.findViewById(R.id.HourlyLay);
        LinearLayout dailyLayout = (LinearLayout) rootView.findViewById(R.id.daysContainer);

        // Both strips are cleared before refilling so a second fill does not duplicate items.
        hourlyLayout.removeAllViews();
        dailyLayout.removeAllViews();

        List<WeatherRes.HourlyEntity.DataEntity> hourlyList = weatherRes.getHourly().getData();
        for (int i = 0; i < hourlyList.size(); i++) {

            WeatherRes.HourlyEntity.DataEntity data = hourlyList.get(i);
            HourlyItemPresenter hourlyItemPresenter = new HourlyItemPresenter(context, hourlyLayout, width);
            hourlyItemPresenter.swapData(data, weatherRes.getFlags().getUnits());
            hourlyLayout.addView(hourlyItemPresenter.getView());
            // The loop stops after index 25, so at most 26 hourly items are shown even if the
            // response has more.
            if (i == 25) {
                break;
            }
        }

        List<WeatherRes.DailyEntity.DataEntity> dailyList = weatherRes.getDaily().getData();
        for (int i = 0; i < dailyList.size(); i++) {
            WeatherRes.DailyEntity.DataEntity data = dailyList.get(i);
            DayItemPresenter dayItemPresenter = new DayItemPresenter(context, dailyLayout);
            dayItemPresenter.swapData(data, weatherRes.getFlags().getUnits());
            dailyLayout.addView(dayItemPresenter.getView());
            // A dotted divider goes between daily items but not after the last, so 8 days get 7
            // dividers.
            if (i != dailyList.size() - 1)
                dailyLayout.addView(layoutInflater.inflate(R.layout.dotted_line, dailyLayout, false));
        }
    }

    /**
     * Binds a native app-install ad to its view. Each asset view is registered with its setter
     * first, because the getters used afterwards return those registered views. The headline,
     * body, call to action and icon are always set, and the image is set only when the ad has at
     * least one. Price, store and rating are hidden when null; INVISIBLE keeps their space in the
     * layout. setNativeAd is called last, after every asset view is filled.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        // Identify the app install ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        // Populate the app install ad view with the app install ad assets
        // Some assets are guaranteed to be in every NativeAppInstallAd
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some assets are not guaranteed to be in every NativeAppInstallAd, so we only
        // display ones that we know the view and data to populate.

        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
    }

}
