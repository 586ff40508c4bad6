/*
 * Drives the ScreenShot activity under Robolectric. The first test checks the first sample entry
 * and that clicks on the root step through the entries and wrap around. It also checks that
 * destroying the screen stops its clock. The second test checks that share writes one JPEG under
 * the external cache's OutImgs, logs a share event under the Answers tag, and starts a chooser
 * carrying that file and the share text.
 */
package gardetix.com.altitudeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotTest {

    private static String text(ScreenShot activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSampleEntriesAndWrapsAfterTheLast() {
        ActivityController<ScreenShot> controller = Robolectric.buildActivity(ScreenShot.class).setup();
        ScreenShot activity = controller.get();
        // One second of fake time lets the work posted during setup run before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("New York", text(activity, R.id.cityName));
        assertEquals("9", text(activity, R.id.altitude));
        assertEquals("Clear Night", text(activity, R.id.Type));
        assertEquals("15 °F", text(activity, R.id.temp));
        assertEquals("2 mph", text(activity, R.id.windSpeed));
        assertFalse(text(activity, R.id.time).isEmpty());
        // 2 mph x 4/9 m/s: one turn in 6 / 0.888 s
        assertEquals(6750, activity.findViewById(R.id.windmill).getAnimation().getDuration());

        activity.findViewById(R.id.rootView).performClick();
        assertEquals("Sydney", text(activity, R.id.cityName));
        assertEquals("1 m/s", text(activity, R.id.windSpeed));
        // Ten more clicks after the first make eleven in all, which lands back on New York, so the
        // samples number eleven.
        for (int i = 1; i < 11; i++) {
            activity.findViewById(R.id.rootView).performClick();
        }
        assertEquals("New York", text(activity, R.id.cityName));

        // the clock stops with the screen
        controller.destroy();
        ((TextView) activity.findViewById(R.id.time)).setText("stopped");
        // A clock that was still running would overwrite the marker within two seconds, so finding
        // "stopped" proves it has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("stopped", text(activity, R.id.time));
    }

    @Test
    public void shareSavesTheScreenAndOpensAChooser() {
        ScreenShot activity = Robolectric.buildActivity(ScreenShot.class).setup().get();
        activity.findViewById(R.id.share).performClick();

        // listFiles gives null if the folder was never made, and then the length check throws.
        File[] images = new File(activity.getExternalCacheDir(), "OutImgs").listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].getName().endsWith(".jpeg") && images[0].length() > 0);
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.startsWith("share"));

        // The chooser wraps the share intent in EXTRA_INTENT; its stream must be the file Uri of
        // the saved JPEG, and its text must be the two strings joined by two spaces.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(images[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(activity.getString(R.string.shareStr) + "  " + activity.getString(R.string.knowYours),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
