package gardetix.com.altitudeapp.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers for the forecast's times, which are epoch seconds, in the device zone.
 */
public class UnixTime {

    /**
     * "EEEE" is the full weekday name. Epoch seconds held in an int reach only 2^31 - 1 seconds
     * after 1970.
     */
    public static String getDayName(int time) {
        return DateUtil.formatDateTimeFrom(DateUtil.GetDefultDate(time), "EEEE");
    }

    public static String parseTimeAMPM(int time) {
        return DateUtil.parseTimeAMPM(DateUtil.GetDefultDate(time));
    }

    public static boolean isToday(int time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.GetDefultDate(time));
        return DateUtil.isToday(cal);
    }
}
