package gardetix.com.altitudeapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: forecasts as the server sends them, and a wait for the app's fetch. */
public class Forecasts {

    /** A forecast that starts now, with 21.4° and 3.2 wind, in the units given. */
    public static String json(String units, int hours, int days, int alerts) {
        // Epoch seconds, the unit the app's int times take.
        long now = System.currentTimeMillis() / 1000;
        StringBuilder json = new StringBuilder("{\"currently\":{\"time\":" + now + ",\"summary\":\"Partly Cloudy\","
                + "\"icon\":\"partly-cloudy-day\",\"temperature\":21.4,\"apparentTemperature\":22.6,\"windSpeed\":3.2},"
                + "\"flags\":{\"units\":\"" + units + "\"},\"hourly\":{\"data\":[");
        for (int i = 0; i < hours; i++) {
            // Hour i lies i x 3600 s after now and falls one degree per hour from 19.8.
            json.append(i > 0 ? "," : "").append("{\"time\":").append(now + i * 3600)
                    .append(",\"icon\":\"rain\",\"temperature\":").append(19.8 - i).append("}");
        }
        json.append("]},\"daily\":{\"data\":[");
        for (int i = 0; i < days; i++) {
            // Day i lies i x 86400 s after now.
            json.append(i > 0 ? "," : "").append("{\"time\":").append(now + i * 86400)
                    .append(",\"icon\":\"cloudy\",\"apparentTemperatureMax\":24.2,\"apparentTemperatureMin\":-3.7}");
        }
        json.append("]},\"alerts\":[");
        // Alerts are numbered from 1: "Alert 1", "Details 1", and so on.
        for (int i = 0; i < alerts; i++) {
            json.append(i > 0 ? "," : "").append("{\"title\":\"Alert ").append(i + 1)
                    .append("\",\"description\":\"Details ").append(i + 1).append("\"}");
        }
        return json.append("]}").toString();
    }

    /** Lets the main looper run until done, or ten seconds, then two seconds more of its clock. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, so the wait gives up after ten seconds. Each idle runs what
        // is posted, and each sleep gives the network thread time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The extra two seconds of clock let delayed posts, such as clocks and animations, run
        // even when done came early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
