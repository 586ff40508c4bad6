package gardetix.com.altitudeapp.util.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The app's logcat helpers.
 */
public class L {
    private static final String TAG = "altitudeapp";

    public static void e(String tag, String msg) {
        // Unlike log and oldLog, this logs at error level under the caller's tag.
        Log.e(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void oldLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Logs a JSON object or array indented; any other text throws, so callers can log it plain.
     */
    public static void json(String json) throws JSONException {
        // Reads only the first value; a bare string or number also falls to the throw below.
        Object value = new JSONTokener(json).nextValue();
        if (value instanceof JSONObject) {
            // toString(2) indents each level by two spaces.
            log(((JSONObject) value).toString(2));
        } else if (value instanceof JSONArray) {
            log(((JSONArray) value).toString(2));
        } else {
            throw new JSONException("Not JSON: " + json);
        }
    }
}
