/*
 * Presents the full-screen first page of the weather screen: current temperature, wind, condition
 * text, feels-like value, city name, elevation, a live clock, a spinning windmill and a globe
 * button that opens the heat map. The constructor inflates and sizes the page, caches its views,
 * loads the animated globe and wires its click. swapData must then be called with a forecast and a
 * city. It fills the views, picks units from the forecast's unit code, restarts the clock and sets
 * the windmill speed. The clock keeps a Handler posting every half second until stopClock is
 * called, and the formatted getters read the forecast and city stored by swapData.
 */
package gardetix.com.altitudeapp.ui.viewpresenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import gardetix.com.altitudeapp.R;
import gardetix.com.altitudeapp.api.res.WeatherRes;
import gardetix.com.altitudeapp.camera.ImageUtils;
import gardetix.com.altitudeapp.ui.EarthMapActivity;
import gardetix.com.altitudeapp.ui.WeatherActivity;
import gardetix.com.altitudeapp.util.AppUtil;
import gardetix.com.altitudeapp.util.City;
import gardetix.com.altitudeapp.util.Pref;
import gardetix.com.altitudeapp.util.logger.L;

public class FirstViewListPresenter {
    private View view;

    private TextView temp;
    private ImageView windIcon;
    private ImageView global;
    private TextView windSpeed;
    private TextView cityName;
    private TextView Type;
    private TextView summary;
    private final LinearLayout gotoWindll;
    private ImageView seaIcon;
    private ImageView windmill;
    private TextView meter;
    private TextView seaText;
    private TextView lastUpdatetime;
    private TextView time;
    private TextView realfeel;
    private TextView altitude;


    /**
     * data and mCity are set together by swapData and read by the formatted getters, the globe
     * click and showAltAnim.
     */
    private WeatherRes data;
    private City mCity;
    private Handler timerHandler;
    /**
     * True only for the "us" and "uk2" unit codes; decides whether elevation is shown in feet.
     */
    private boolean isfeet;

    private WeatherActivity mContext;
    private boolean heatAnimated;
    private boolean mfaildLoadAd;

    public FirstViewListPresenter(WeatherActivity context, ViewGroup viewGroup) {

        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.first_view_list, viewGroup, false);

        // The page is as tall as the screen plus the navigation bar, with that bar's height as
        // bottom padding so content stays above it. getLayoutParams returns params here only
        // because inflate received a parent, so viewGroup must not be null.
        ViewGroup.LayoutParams viewGroupLayoutParams = view.getLayoutParams();
        viewGroupLayoutParams.height = ImageUtils.getScreenHeight(mContext) + ImageUtils.getNavHeight(mContext);
        view.setLayoutParams(viewGroupLayoutParams);
        view.setPadding(0, 0, 0, ImageUtils.getNavHeight(mContext));


        temp = (TextView) view.findViewById(R.id.temp);

        windIcon = (ImageView) view.findViewById(R.id.windIcon);
        global = (ImageView) view.findViewById(R.id.global);
        windSpeed = (TextView) view.findViewById(R.id.windSpeed);
        cityName = (TextView) view.findViewById(R.id.cityName);
        Type = (TextView) view.findViewById(R.id.Type);
        summary = (TextView) view.findViewById(R.id.summary);
        gotoWindll = (LinearLayout) view.findViewById(R.id.gotoWind);
        seaIcon = (ImageView) view.findViewById(R.id.seaIcon);
        windmill = (ImageView) view.findViewById(R.id.windmill);
        altitude = (TextView) view.findViewById(R.id.altitude);
        meter = (TextView) view.findViewById(R.id.meter);
        seaText = (TextView) view.findViewById(R.id.seaText);
        lastUpdatetime = (TextView) view.findViewById(R.id.lastUpdatetime);
        time = (TextView) view.findViewById(R.id.time);
        realfeel = (TextView) view.findViewById(R.id.realfeel);

        AppUtil.overrideFonts(context, view);

        // Glide decodes the globe GIF asynchronously, and the animation starts only once the
        // drawable is ready.
        Glide.with(mContext)
                .load(R.drawable.globe2)
                .asGif()
                .crossFade()
                .into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(final GifDrawable gifDrawable, final GlideAnimation<? super GifDrawable> glideAnimation) {

                        global.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    }
                });

        // The analytics event is sent on every click, even when there is no network and only a
        // toast is shown. The city goes in as the "location" extra only when swapData has set one.
        global.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Heat Map"));

                Intent intent = new Intent(mContext, EarthMapActivity.class);
                if (mCity != null) {
                    intent.putExtra("location", mCity);

                }
                if (AppUtil.isNetworkConnected(mContext)) {
                    mContext.startActivityForResult(intent, WeatherActivity.RC_EARTH_AC);
                } else
                    Toast.makeText(mContext, R.string.noInternet, Toast.LENGTH_SHORT).show();

            }
        });
    }


    public boolean isfeet() {
        return isfeet;
    }

    public View getView() {
        return view;
    }

    public WeatherRes getData() {
        return data;
    }

    public void refresh() {
        if (data != null)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);

    }

    /**
     * Data and city must not be null: both are read here. Each call stops the previous call's clock
     * runnable before it starts its own.
     */
    public void swapData(WeatherRes data, City city) {
        this.data = data;
        mCity = city;


        // The font is loaded from assets again on every swap, with the asset name taken from a
        // string resource.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.fontNameUltra));


        altitude.setTypeface(typeface);

        Type.setText(data.getCurrently().getSummary());
        summary.setVisibility(View.GONE);


        double temperature = data.getCurrently().getTemperature();
        double windspeed = data.getCurrently().getWindSpeed();
        String unit = data.getFlags().getUnits();
        double speedInMPS;
        // Reset on each swap so a change from a feet unit code to a metric one is picked up.
        isfeet = false;

        // speedInMPS feeds only the windmill speed below. "us" and "uk2" turn mph into m/s with
        // 0.444…, as ScreenShot does, and "ca" turns km/h into m/s by dividing by 3.6; "si" and
        // unknown units pass the raw value.
        switch (unit) {
            case "us": {
                temp.setText((int) temperature + " °F");
                windSpeed.setText((int) windspeed + " mph");
                speedInMPS = windspeed * 0.4444444444444444;
                isfeet = true;
                break;
            }
            case "ca": {
                temp.setText((int) temperature + " °C");
                windSpeed.setText((int) windspeed + " km/h");
                speedInMPS = windspeed / 3.6;
                break;
            }
            case "si": {
                temp.setText((int) temperature + " °C");
                windSpeed.setText((int) windspeed + " m/s");
                speedInMPS = windspeed;
                break;
            }
            case "uk2": {
                temp.setText((int) temperature + " °C");
                windSpeed.setText((int) windspeed + " mph");
                speedInMPS = windspeed * 0.4444444444444444;
                isfeet = true;
                break;
            }
            default: {
                temp.setText("");
                windSpeed.setText("");
                speedInMPS = windspeed;
                break;
            }
        }
        // setBackground exists from API 16; older devices use the deprecated setter for the same
        // circle drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            temp.setBackground(mContext.getResources().getDrawable(R.drawable.circle));
        else
            //noinspection deprecation
            temp.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle));

        windIcon.setImageResource(R.drawable.wind);

        cityName.setText(mCity.getCityName());

        // The unit suffix is appended to the resource text before formatting, so the truncated
        // feels-like value lands where that text's own specifier sits; with "us" the suffix is
        // "°F".
        String formatString = mContext.getString(R.string.realfeel) + getTempUnit(unit);
        String realfeelText = String.format(formatString, (int) data.getCurrently().getApparentTemperature());

        realfeel.setText(realfeelText);


        showAltAnim(isfeet);

        seaIcon.setImageResource(R.drawable.sea_level);
        seaText.setText(R.string.seaLevel);
        // Only the feet case sets text here; otherwise the label keeps the text it already holds.
        if (isfeet)
            meter.setText(R.string.feet);
        meter.setVisibility(View.VISIBLE);


        // stopClock must run before timerHandler is replaced, or the old runnable would keep
        // posting on a handler that is no longer referenced. new Handler() binds to the calling
        // thread's Looper, so swapData must run on a thread that has one.
        stopClock();
        timerHandler = new Handler();
        Runnable timerRunnable = new Runnable() {

            @Override
            public void run() {
                time.setText(AppUtil.currentAmPmTime());
                // Reschedules itself every 500 ms until stopClock removes it.
                timerHandler.postDelayed(this, 500);
            }
        };

        // A zero delay makes the first tick run on the handler's next pass, so the clock appears
        // without a half-second wait.
        timerHandler.postDelayed(timerRunnable, 0);

        // windmill rotation duration follows the wind speed, at least 400 ms
        long animationTime = (long) (1000 * (6 / speedInMPS));

        // Worked example: 3 m/s gives 1000 × 6 / 3 = 2000 ms per turn, and 20 m/s gives 300, which
        // is raised to 400. At zero wind, 6 / 0.0 is infinity and the cast gives Long.MAX_VALUE,
        // so the windmill barely moves.
        animationTime = Math.max(400, animationTime);


        L.e("speedinMPS", " " + speedInMPS);
        L.e("animationTime", " =" + animationTime);

        // Turns from 0 to 350 degrees around the view's own centre and restarts linearly forever
        // until another animation replaces it.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 350,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );

        rotateAnimation.setDuration(animationTime);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        windmill.startAnimation(rotateAnimation);

        refresh();
    }

    /**
     * Stops the clock runnable; the activity calls it when it is destroyed.
     */
    public void stopClock() {
        // Before the first swapData the handler is null and nothing happens. A null token removes
        // every pending callback, which ends the self-rescheduling clock.
        if (timerHandler != null)
            timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Hands the elevation, truncated to an int, to the activity's count-up animation on the
     * altitude view; isfeet tells it which unit to count in. mCity must already be set.
     */
    public void showAltAnim(boolean isfeet) {
        mContext.startCountAnimation(mCity.getElevation().intValue(), altitude, isfeet);
    }

    public void loadAdFaild(boolean failed) {
        mfaildLoadAd = failed;
    }

    /**
     * Maps a unit code to a temperature symbol: "us" to °F, and "ca", "si" and "uk2" to °C. Any
     * other code gives an empty string, and a null code throws from the String switch.
     */
    public static String getTempUnit(String unit) {

        switch (unit) {
            case "us":
                return "°F";

            case "ca":
                return "°C";

            case "si":
                return "°C";

            case "uk2":
                return "°C";


        }

        return "";
    }

    /**
     * Truncates toward zero, e.g. 21.7 with "ca" gives "21°C" and -3.9 gives "-3°C"; needs a prior
     * swapData.
     */
    public String getFormatedTemp() {
        String unit = data.getFlags().getUnits();
        return String.format("%d%s", (int) data.getCurrently().getTemperature(), getTempUnit(unit));
    }

    /**
     * When isfeet is set, converts with 3.28 feet per metre, e.g. 1000 m gives "3280" plus the
     * feet string. Any exception, such as one from a null city, is printed and yields an empty
     * string.
     */
    public String getFormatedalt() {

        try {


            if (isfeet) {
                // metres to feet
                float feet = mCity.getElevation().intValue() * 3.28F;
                return String.format("%d %s", (int) feet, mContext.getString(R.string.feet));
            } else {
                return String.format("%d %s", mCity.getElevation().intValue(), mContext.getString(R.string.meter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public ImageView getGlobal() {
        return global;
    }

    /**
     * Shows the tap-target hint on the globe the first time (the "showHeatClick" preference
     * defaults to true) or whenever showHelpCase forces it. It then stores false with a
     * synchronous commit, so later unforced calls skip it. Tapping the target performs the globe's
     * click, while dismissing it returns to the activity's help sequence only when that sequence
     * asked for the hint.
     */
    public void showHeatClick(final boolean showHelpCase) {
        final Pref pref = new Pref(mContext);
        if (showHelpCase || pref.getSharedPreferences().getBoolean("showHeatClick", true)) {

            TapTargetView.showFor(mContext, TapTarget.forView(global, mContext.getString(R.string.heatT), mContext.getString(R.string.heatd))
                    .titleTextColor(R.color.white)
                    .descriptionTextColor(R.color.grey_200)
            , new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    global.performClick();
                }

                @Override
                public void onTargetCancel(TapTargetView view) {
                    super.onTargetCancel(view);
                    if (showHelpCase)
                        mContext.showHelpCase();
                }
            });
            heatAnimated=true;

            SharedPreferences.Editor edit = pref.getSharedPreferences().edit();
            edit.putBoolean("showHeatClick", false);
            edit.commit();
        }


    }

    public void setHeatAnimated(boolean heatAnimated) {
        this.heatAnimated=heatAnimated;
    }
}
