/*
 * Runs the app under Robolectric as a command-line harness, not as a test. Device fakes the GPS
 * fix and the Geocoder; each load builds the chosen screen and replays the comma-separated taps on
 * it. After the start and after each tap, show advances the main looper and reports what is
 * visible. When a tap starts an explicit intent, that activity is built and later taps go to it.
 */
package gardetix.com.altitudeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start here, where Robolectric is its host: plays Android and the device, starts one
 * screen, lets the main looper run, taps the views named in -Dtap (a view id, "at:X:Y" for a touch at
 * that point in pixels, or "scroll:" and a list's id for a screen's scroll), and for
 * each screen shown prints its texts, its turning views, its toasts, its Answers events and what it starts, and writes
 * a PNG of its window to target/. Run as the README says; not part of the test run.
 * Properties: screen (default ui.WeatherActivity), lat, lon, alt, place, tap, loads (starts of the
 * screen in one run of the app, default 1).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.class, qualifiers = "w360dp-h640dp")
public class Start {
    /**
     * Counts PNGs over the whole run, so the names stay unique, e.g. WeatherActivity-1.png then
     * WeatherActivity-2.png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        Device.locate(Double.parseDouble(System.getProperty("lat", "40.7128")),
                Double.parseDouble(System.getProperty("lon", "-74.006")),
                Double.parseDouble(System.getProperty("alt", "10")), System.getProperty("place", "New York"));
        // The name is relative to the app package, e.g. -Dscreen=ui.EarthMapActivity; a class that
        // is not an Activity fails at asSubclass.
        Class<? extends Activity> screen = Class.forName("gardetix.com.altitudeapp."
                + System.getProperty("screen", "ui.WeatherActivity")).asSubclass(Activity.class);
        for (int load = 0; load < Integer.getInteger("loads", 1); load++) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            show(activity);
            // With no tap property, split gives one empty string, which is skipped; so is the gap
            // in "a,,b".
            for (String tap : System.getProperty("tap", "").split(",")) {
                if (tap.isEmpty()) continue;
                System.out.println("== tap " + tap);
                if (tap.startsWith("at:")) {
                    // "at:120:300" splits into at, 120 and 300. A DOWN then an UP go through the
                    // activity, so they reach whatever view lies at that point.
                    String[] xy = tap.split(":");
                    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                                Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), 0));
                    }
                } else if (tap.startsWith("scroll:")) {
                    // substring(7) drops "scroll:"; the list then scrolls by its own height, one
                    // screenful.
                    AbsListView list = (AbsListView) shown(decor(activity), id(activity, tap.substring(7)));
                    list.scrollListBy(list.getHeight());
                } else {
                    // Only a shown view matches, so a hidden view with the same id is passed over;
                    // with no match, shown returns null and the click throws.
                    shown(decor(activity), id(activity, tap)).performClick();
                }
                // getNextStartedActivity takes the intent off Robolectric's queue, so each start
                // is reported once. An implicit intent such as a chooser is only printed.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                } else if (next != null) {
                    System.out.println("started: " + describe(next));
                }
                show(activity);
            }
        }
    }

    private static String describe(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Recurses into EXTRA_INTENT, so a chooser also prints the share intent it wraps.
        return intent + " " + intent.getExtras() + (inner == null ? "" : " with " + describe(inner));
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The first view on screen with the id. */
    private static View shown(View view, int id) {
        // Searches depth-first in child order; a matching parent wins over its children.
        if (view.getId() == id && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private void show(Activity activity) throws Exception {
        // Fifty rounds give 5 s of looper time for posted work, and the real sleeps give the
        // OkHttp threads time to answer.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(decor(activity));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Toasts and logs are cleared after printing, so the next report holds only what came
            // after.
            ShadowToast.reset();
        }
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Answers")) {
            System.out.println("Answers: " + log.msg);
        }
        ShadowLog.clear();
        View root = decor(activity);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes draw paint real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; without a target folder, FileOutputStream
        // throws.
        String png = "target/" + activity.getClass().getSimpleName() + "-" + (++shots) + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png);
    }

    private void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(id + ": " + ((TextView) view).getText());
        }
        if (view.getAnimation() != null) {
            // Prints, for example, "windmill: turning, one turn per 6750 ms".
            System.out.println(id + ": turning, one turn per " + view.getAnimation().getDuration() + " ms");
        }
        if (view instanceof WebView) {
            System.out.println("page: " + ((WebView) view).getUrl());
        }
        if (view.getClass().getSimpleName().equals("TapTargetView")) {
            System.out.println("hint shown");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
