/*
 * Wraps one private SharedPreferences file to store and read whether ads were purchased, under the
 * ADS_P boolean key.
 */
package gardetix.com.altitudeapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {
    public static final String INFO_USER_SHARED_PREFERENCES = "INFO_USER";
    public static final String ADS_P = "ADS_P";
    Context mContext;

    public Pref(Context mContext) {
        this.mContext = mContext;
    }

    public SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(INFO_USER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setPurchased(boolean isAdsPurchased) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ADS_P, isAdsPurchased);
        // apply updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }

    public boolean isAdsPurchase() {

        // Returns false until setPurchased has stored a value.
        return getSharedPreferences().getBoolean(ADS_P, false);
    }

}
