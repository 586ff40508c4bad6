/*
 * Stateless static helpers for folders, time, fonts and connectivity. overrideFonts loads the app
 * font once from assets and passes it down a recursive walk of the view tree.
 */
package gardetix.com.altitudeapp.util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Date;

import gardetix.com.altitudeapp.R;

public class AppUtil {

    /**
     * Makes the folder, with its parents, when it is missing.
     */
    public static void checkAppFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static String currentAmPmTime() {
        return DateUtil.parseTimeAMPM(new Date());
    }

    /**
     * Gives every TextView under the view the app's font (R.string.fontName).
     */
    public static void overrideFonts(Context context, View view) {
        // The Typeface is created here once and shared by every TextView in the tree, not loaded
        // again for each view.
        overrideFonts(context, view, Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.fontName)));
    }

    public static void overrideFonts(Context context, View view, Typeface typeface) {
        // A ViewGroup is only walked into, never given the font itself. Buttons and EditTexts
        // extend TextView, so they get the font too, and other leaves are left alone.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                overrideFonts(context, group.getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network that is still connecting
        // also gives false.
        return info != null && info.isConnected();
    }
}
