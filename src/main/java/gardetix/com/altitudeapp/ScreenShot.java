/*
 * Shows a demo weather and altitude screen that steps through a fixed list of sample cities, and
 * shares a JPEG capture of that screen. onCreate makes the window fullscreen, binds the views in
 * initialize, prepares the image cache folder, fills the list and shows the first entry with
 * swapData. Each tap on the root view advances to the next entry and wraps back to the first.
 * swapData picks the background from the icon key, formats temperature and wind by unit code, and
 * restarts both the clock loop and the windmill rotation. The timerHandler field is shared between
 * swapData and onDestroy.
 */
package gardetix.com.altitudeapp;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;

import java.io.File;
import java.util.ArrayList;

import gardetix.com.altitudeapp.camera.ImageUtils;
import gardetix.com.altitudeapp.util.AppUtil;
import gardetix.com.altitudeapp.util.logger.L;

public class ScreenShot extends AppCompatActivity {

	private String imgPath;
	private String IMG_FOLDER_PATH;
	private TextView Title,newItem, Type, alertText;
	private TextView  summary,seaText,time;
	private LinearLayout alertLay;
	private AnimationDrawable Anim;
	private ImageView alertImg, info, settings, seaIcon, globaliv,background,windmill;
	private Toolbar mToolbar;
	private ImageView share;
	private TextView altitude;
	private FrameLayout rootView;
	private TextView cityName;
	private TextView meter;
	private TextView temp;
	private ImageView windIcon;
	private TextView windSpeed;
	private TextView lastUpdatetime;
	WetherData current=null;
	ArrayList<WetherData> wetherDatas=new ArrayList<>();

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}

		setContentView(R.layout.activity_screen);
		// initialize needs the inflated layout for findViewById, so it must follow setContentView.
		initialize();
		IMG_FOLDER_PATH = getApplicationContext().getExternalCacheDir() + "/OutImgs/";

		AppUtil.checkAppFolder(IMG_FOLDER_PATH);

		// The list must be filled before get(0), or the call would throw on an empty list.
		fillList();
		current= wetherDatas.get(0);
		swapData(current);

    	}

	private void fillList() {
		// Each num equals the entry's list index, and the tap handler relies on this to find the
		// next entry.
		wetherDatas.add(new WetherData(0,"New York","9","clear-night","Clear Night",15,2,"us"));
		wetherDatas.add(new WetherData(1,"Sydney","24","clear-day","Sunny Day",22,1,"si"));
		wetherDatas.add(new WetherData(2,"서울","53","rain","rainy day",14,6,"si"));
		wetherDatas.add(new WetherData(3,"Москва","150","snow","снег идет тяжело",-9,4,"si"));
		wetherDatas.add(new WetherData(4,"Amman","993","sleet","slippery roads",-1,4,"si"));
		wetherDatas.add(new WetherData(5,"Punta Arenas","50","wind","Viento fuerte",14,20,"si"));
		wetherDatas.add(new WetherData(6,"London","200","fog","foggy day",55,7,"uk2"));
		wetherDatas.add(new WetherData(7,"Berlin","37","cloudy","wolkiges Wetter",9,3,"si"));
		wetherDatas.add(new WetherData(8,"東京","4","partly-cloudy-day","部分的に曇りの日",50,2,"si"));
		wetherDatas.add(new WetherData(9,"Roma","33","partly-cloudy-night","parzialmente nuvoloso",22,2,"si"));
		wetherDatas.add(new WetherData(10,"مكة المكرمة","277","clear-night","ليلة صافية",22,2,"si"));
	}


	public void swapData(final WetherData data) {
		// The typeface is loaded from assets again on every swap; its file name comes from a
		// string resource.
		Typeface tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.fontNameUltra));
		altitude.setTypeface(tf);


		// An icon key that matches no case keeps this clear_day background.
		int backResource=R.drawable.clear_day;

		switch(data.getIcon()){
			case "clear-day":
				backResource=R.drawable.clear_day;
				break;
			case "clear-night":
				backResource=R.drawable.clear_night;
				break;
			case "rain":
				backResource=R.drawable.rain;
				break;
			case "snow":
				backResource=R.drawable.snow;
				break;
			case "sleet":
				backResource=R.drawable.sleet;
				break;
			case "wind":
				backResource=R.drawable.wind_weather;
				break;
			case "fog":
				backResource=R.drawable.fog;
				break;
			case "cloudy":
				backResource=R.drawable.cloudy;
				break;
			case "partly-cloudy-day":
				backResource=R.drawable.partly_cloudy_day;
				break;
			case "partly-cloudy-night":
				backResource=R.drawable.partly_cloudy_night;
				break;
		}

		final int finalBackGround = backResource;
		// The posted Runnable runs from the view's message queue and fades the new image in from
		// fully transparent over 1000 ms.
		background.post(new Runnable() {
			@Override
			public void run() {
				background.setImageResource(finalBackGround);
				Animation fadeIn = new AlphaAnimation(0, 1);
				fadeIn.setDuration(1000);

				background.startAnimation(fadeIn);
			}
		});




		Type.setText(data.getSummary());
		summary.setVisibility(View.GONE);

		// Both values are truncated to int for display, so 14.9 would show as "14".
		double temperature=data.getTemperature();
		double windSpeed=data.getWindSpeed();
		double speedFactor=1;

		// Besides the label, each unit code sets speedFactor, which scales the shown wind value
		// for the windmill timing below; an unknown code blanks both texts and uses a factor of 1.
		switch (data.getUnits()){
			case "si":
				temp.setText((int)temperature+" °C");
				this.windSpeed.setText((int)windSpeed+" m/s");
				speedFactor=1;
				break;
			case "ca":
				temp.setText((int)temperature+" °C");
				this.windSpeed.setText((int)windSpeed+" km/s");
				speedFactor=1000;
				break;
			case "uk2":
				temp.setText((int)temperature+" °C");
				this.windSpeed.setText((int)windSpeed+" mph");
				speedFactor=0.4444444444444444;
				break;
			case "us":
				temp.setText((int)temperature+" °F");
				this.windSpeed.setText((int)windSpeed+" mph");
				speedFactor=0.4444444444444444;
				break;
			default:
				temp.setText("");
				this.windSpeed.setText("");
				speedFactor=1;
				break;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			temp.setBackground(getResources().getDrawable(R.drawable.circle));
		else
			temp.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle));

		windIcon.setImageResource(R.drawable.wind);

		cityName.setText(data.getCityName());

			// Elevation is a preformatted string and is shown as is.
			altitude.setText(data.getElevation());
			seaIcon.setImageResource(R.drawable.sea_level);
			seaText.setText(R.string.seaLevel);
			meter.setVisibility(View.VISIBLE);
		// stop the clock loop of the previous entry before starting a new one
		if (timerHandler != null) {
			timerHandler.removeCallbacksAndMessages(null);
		}
		// The Handler is created on the UI thread, so the clock Runnable can update the TextView
		// directly.
		timerHandler = new Handler();
		Runnable timerRunnable = new Runnable() {

			@Override
			public void run() {
				time.setText(AppUtil.currentAmPmTime());
				// It reposts itself every 500 ms until a later swapData or onDestroy clears the
				// handler.
				timerHandler.postDelayed(this, 500);
			}
		};
		// A zero delay makes the clock appear at once instead of after the first 500 ms.
		timerHandler.postDelayed(timerRunnable, 0);

		// stronger wind turns the windmill faster, at most one turn per 400 ms
		double speed=windSpeed*speedFactor;
		// For New York ("us", wind 2), speed is 2 × 0.444 ≈ 0.889, giving 6 / 0.889 × 1000 ≈ 6750
		// ms. For London ("uk2", wind 7), the result is about 1928 ms after truncation. For Punta
		// Arenas ("si", wind 20), 300 ms is raised to 400.
		long animationTime= (long) Math.max(400,(6/speed)*1000);

		L.e("speeduint"," " +speedFactor);
		L.e("speedinMPS"," " +speed);
		L.e("animationTime"," =" + animationTime);

		// The windmill turns from 0 to 350 degrees around its own center, linearly and without
		// end. startAnimation replaces the rotation left by the previous entry.
		RotateAnimation ra = new RotateAnimation(
				0,
				350,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		ra.setDuration(animationTime);
		ra.setRepeatMode(Animation.RESTART);
		ra.setRepeatCount(Animation.INFINITE);
		ra.setInterpolator(new LinearInterpolator());
		windmill.startAnimation(ra);
	}

	/**
	 * Logs a share event, renders rootView to a bitmap and saves it under the cache folder with a
	 * millisecond timestamp name. It then offers the file's Uri, with a text message, through the
	 * system chooser. imgPath keeps the most recent file path.
	 */
	private void shareImage() {
		Answers.getInstance().logShare(new ShareEvent()
				.putMethod("Share")
				.putContentName("The Share Button Clicked")
				.putContentType("Image"));
		Bitmap image = ImageUtils.loadBitmapFromView(rootView);

		// The timestamp name keeps each capture in a separate file instead of overwriting the last
		// one.
		String fname = IMG_FOLDER_PATH + System.currentTimeMillis() + ".jpeg";
		imgPath = fname;
		ImageUtils.saveBitmapToSD(image, imgPath);

		Uri screenshotUri = Uri.fromFile(new File(imgPath));

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/jpeg");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareStr)+"  "+getString(R.string.knowYours));
		sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
	}

	/**
	 * Builds a blinking alert from two 300 ms frames that repeats forever and sets it as the alert
	 * icon's background. It starts after a 100 ms delay.
	 */
	private void showAnim() {
		try {
			BitmapDrawable frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_alert_off);
			BitmapDrawable frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_alert_on);

			Anim = new AnimationDrawable();
			Anim.addFrame(frame1, 300);
			Anim.addFrame(frame2, 300);
			Anim.setOneShot(false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				alertImg.setBackground(Anim);
			else
				alertImg.setBackgroundDrawable(Anim);
			new Handler().postDelayed(new Runnable() {

				public void run() {
					Anim.start();
					Anim.setOneShot(false);
				}
			}, 100);

		} catch (Exception e) {
		}
	}

	/**
	 * Binds all views, wires the share click and the tap-to-advance click, and sizes the clock
	 * padding and the background from ImageUtils values.
	 */
	private void initialize() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(mToolbar);

	// The share icon is looked up inside the toolbar, and only it gets the shareClick listener.
	share = (ImageView) mToolbar.findViewById(R.id.share);
		settings = (ImageView) mToolbar.findViewById(R.id.settings);

		share.setOnClickListener(shareClick);

		lastUpdatetime = (TextView) findViewById(R.id.lastUpdatetime);
		time = (TextView) findViewById(R.id.time);
		cityName = (TextView) findViewById(R.id.cityName);
		temp = (TextView) findViewById(R.id.temp);
		alertLay = (LinearLayout) findViewById(R.id.alertLay);
		info = (ImageView) findViewById(R.id.info);
		lastUpdatetime = (TextView) findViewById(R.id.lastUpdatetime);
		windSpeed = (TextView) findViewById(R.id.windSpeed);
		alertText = (TextView) findViewById(R.id.alertText);
		settings = (ImageView) findViewById(R.id.settings);
		windmill = (ImageView) findViewById(R.id.windmill);
		newItem = (TextView) findViewById(R.id.newItem);
		summary = (TextView) findViewById(R.id.summary);
		alertImg = (ImageView) findViewById(R.id.alertImg);
		Title = (TextView) findViewById(R.id.Title);
		background=(ImageView)findViewById(R.id.background);
		meter=(TextView)findViewById(R.id.meter);
		Type = (TextView) findViewById(R.id.Type);
		rootView=(FrameLayout)findViewById(R.id.rootView);

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With 11 entries, num 10 wraps to index 0. Any other num moves to num + 1, for
				// example 3 to 4.
				if(current!=null && current.num!=wetherDatas.size()-1){
					current=wetherDatas.get(current.num+1);
				}else current=wetherDatas.get(0);
				swapData(current);
			}
		});
		windIcon = (ImageView) findViewById(R.id.windIcon);
		altitude = (TextView) findViewById(R.id.altitude);
		seaIcon = (ImageView) findViewById(R.id.seaIcon);
		globaliv = (ImageView) findViewById(R.id.global);
		seaText = (TextView) findViewById(R.id.seaText);

		time.setPadding(0,0,0, ImageUtils.getNavHeight(this) );
		// The background is made 100 px taller than the screen and navigation heights together.
		int  imageHeight = ImageUtils.getScreenHeight(this)+ImageUtils.getNavHeight(this)+100;
		setViewHeight(background,imageHeight);

	}

	@Override
	protected void onDestroy() {
		// stop the clock loop, so it does not keep the destroyed activity
		if (timerHandler != null) {
			timerHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * The view must already have LayoutParams, as views from an inflated layout do, or the height
	 * assignment throws.
	 */
	public void setViewHeight(View view, int newHeight) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = newHeight;
		view.setLayoutParams(params);
	}

	/**
	 * This field stays null until the first swapData, which is why both swapData and onDestroy
	 * check it before clearing callbacks.
	 */
	private Handler timerHandler;
	private View.OnClickListener shareClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The id check limits the action to the share icon, even if this listener is attached
			// elsewhere.
			if (v.getId() == R.id.share) {
				shareImage();
			}
		}
	};

}
