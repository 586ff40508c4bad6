/*
 * Converts between the date text the server sends, Date objects and Unix seconds, and turns
 * instants into short relative labels such as "Just now", "5m ago" or "Yesterday". Server strings
 * are parsed in the device zone. formatDate then moves the parsed instant by the device offset
 * through offsetTimeZone, so the text is read as UTC. getTimeDifference or getUnixTimeDifference
 * picks a label from the distance to the current clock and hands one- and two-day gaps to
 * getDayDifference for calendar-day names. Every method builds its own SimpleDateFormat or
 * Calendar, so calls share no formatter state, and each method that parses text catches the
 * ParseException and returns a fallback value instead of throwing.
 */
package gardetix.com.altitudeapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import gardetix.com.altitudeapp.util.logger.L;

public class DateUtil {
    /**
     * Twelve-hour clock with an AM/PM marker; parseDateTimeAMPM formats with it in English, so the
     * marker reads AM or PM.
     */
    public static final String DATE_TIME_FORMAT = "dd/MM/yyyy hh:mm a";
    /**
     * E gives the abbreviated day-of-week name ahead of the day, month and four-digit year.
     */
    public static final String DATE_VIEW_FORMAT = "E dd/MM/yyyy";

    /**
     * Chooses the pattern by whether the text contains a T, parses it in the device zone and
     * returns formatDate's relative label. The return inside finally discards any exception,
     * including one from a null or unparseable date, and yields the empty string instead.
     */
    public static String formateDate2View(String date, boolean isLowerDate) {
        String strDate = "";
        try {
            L.oldLog("checkIn.Date", date);
            SimpleDateFormat curFormater;
            if (date.contains("T")) {
                curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            } else {
                curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            Date dateObj = curFormater.parse(date);
            strDate = formatDate(dateObj, isLowerDate);
            L.oldLog("formated date Date", strDate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return strDate;
        }


    }

    /**
     * Reads dd/MM/yyyy text as midnight in the device zone and rewrites it in the
     * yyyy-MM-dd'T'HH:mm:ss.SSS form, so the time part comes out as 00:00:00.000. Unparseable text
     * is returned unchanged, and any other exception yields an empty string.
     */
    public static String formateDate2Server(String date) {
        try {
            L.oldLog("checkIn.Date", date);
            SimpleDateFormat oldFormat = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            Date oldDate = null;
            try {
                oldDate = oldFormat.parse(date);
                return newFormat.format(oldDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return date;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


    }

    /**
     * Parses strDate with the given pattern in the device zone. A ParseException returns the
     * current time instead of null, so callers cannot tell a failed parse from the present moment.
     */
    public static Date getDateFromString(String strDate, String sFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(sFormat);
        Date date = null;
        try {
            date = formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Locale.ENGLISH keeps month and day names and the AM/PM marker in English whatever the device
     * language; the device zone is used.
     */
    public static String formatDateTimeFrom(Date d, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.format(d);
    }

    /**
     * Returns epoch seconds; the GMT calendar does not change getTimeInMillis, which counts from
     * the epoch in any zone. The cast to int keeps only the low 32 bits of the second count.
     */
    public static int GetUnixGmtTime(Date date) {
        Calendar cldr = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cldr.setTime(date);
        long dateL = cldr.getTimeInMillis() / 1000;
        return (int) dateL;
    }

    /**
     * Current epoch seconds, narrowed to int in the same way as GetUnixGmtTime.
     */
    public static int GetUnixTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Turns epoch seconds back into a Date. The 1000L literal makes the product long; with an int
     * literal, any value above 2147483 seconds would overflow before widening.
     */
    public static Date GetDefultDate(int date) {
        return new Date(date * 1000L);
    }

    /**
     * Produces a relative label for an epoch-seconds value. toGMTString renders the instant as GMT
     * wall-clock text, and the formatter parses that text back in the device zone. The Date handed
     * to getUnixTimeDifference is therefore offset by the device's UTC offset: on a UTC+2 device
     * it lands two hours earlier. If the text fails to parse, d keeps the original instant.
     */
    public static String GetUnixDateDiff(long date) {
        Date d = new Date(date * 1000L);
        try {
            String strTime = d.toGMTString();
            SimpleDateFormat formatter = new SimpleDateFormat("d MMM y HH:mm:ss 'GMT'");
            d = formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getUnixTimeDifference(d);
    }

    /**
     * Formats in English with the 12-hour DATE_TIME_FORMAT in the device zone; any exception, such
     * as one from a null date, leaves the empty string.
     */
    public static String parseDateTimeAMPM(Date d) {
        String localTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getDefault());
            localTime = sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Time of day only, as hh:mm followed by AM or PM in the device zone; returns the empty string
     * if formatting throws.
     */
    public static String parseTimeAMPM(Date d) {
        String localTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getDefault());
            localTime = sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localTime;
    }


    /**
     * Shifts the parsed instant from UTC into the device zone and labels its distance from now.
     * Server text parsed as device-local time lands earlier than the UTC moment it names, by the
     * device offset, and offsetTimeZone adds that offset back. For example, a UTC 12:00 read on a
     * UTC+3 device as 09:00Z returns to 12:00Z before getTimeDifference measures it.
     */
    public static String formatDate(Date date, boolean isUTC) {
        Calendar cal1 = Calendar.getInstance();
        L.oldLog("cal1.getTimeZone() BEFORE!!!  = ", "" + date.toString());
        date = offsetTimeZone(date, "UTC", cal1.getTimeZone());
        cal1.setTime(date);
        L.oldLog("cal1.getTimeZone() AFTER!!!  = ", "" + cal1.getTimeZone().getDisplayName());
        cal1.setTimeZone(Calendar.getInstance().getTimeZone());
        L.oldLog("cal1.getTime() AFTER>>>>  = ", "" + cal1.getTime());
        return getTimeDifference(date.getTime());
    }

    /**
     * Whole hours come from integer division, so 23 hours 59 minutes gives 23 and returns false,
     * while 24 hours gives true. A start date in the future makes the difference negative and
     * returns false.
     */
    public static boolean checkDateDifference(Date formateStartDate) {
        Date currentDate = new Date();
        long difference = currentDate.getTime() - formateStartDate.getTime();
        long hours = difference / (60 * 60 * 1000);
        L.oldLog("checkDateDifference", hours + "");
        return hours > 23;
    }

    /**
     * Labels the distance between date and now; the absolute value treats future and past dates
     * alike. Seconds and minutes are remainders within the minute and hour, while hours and days
     * are totals. Under 30 s the label is "Just now" and at 45 s it is "45 s". At 90 s the seconds
     * field is 30 but minutes is 1, so it reads "1m ago".
     */
    public static String getUnixTimeDifference(Date date) {

        long currentMillis = System.currentTimeMillis();
        long diff = Math.abs(currentMillis - date.getTime());
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);
        long diffDays = diffHours / 24;
        L.oldLog("mill date ", date + "");
        L.oldLog("getTimeDifference ", " diff " + diff + " diffSeconds " + diffSeconds + " diffMinutes "
                + diffMinutes + " diffHours " + diffHours + " diffDays " + diffDays);
        String time = "";
        if (diffSeconds < 30 && diffMinutes == 0 && diffHours == 0) {
            time = "Just now";
        } else if (diffSeconds >= 30 && diffMinutes == 0 && diffHours == 0) {
            time = diffSeconds + " s";
        } else if (diffMinutes >= 1 && diffHours == 0) {
            time = diffMinutes + "m ago";
        } else if (diffHours >= 1 && diffDays == 0) {
            time = diffHours + "h ago";
        } else if (diffDays >= 1 && diffDays < 3) {
            time = getDayDifference(date);
        } else if (diffDays >= 3 && diffDays < 7) {
            time = diffDays + "d ago";
        } else {

            // Seven days or more, in either direction, shows month and day in the device locale
            // and zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
            String currentDate = sdf.format(date);
            time = currentDate;
        }
        return time;
    }

    /**
     * Same buckets as getUnixTimeDifference, but takes epoch milliseconds; the final branch relies
     * on DateFormat.format accepting a Number as milliseconds.
     */
    public static String getTimeDifference(long date) {

        long currentMillis = System.currentTimeMillis();
        long diff = Math.abs(currentMillis - date);
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);
        long diffDays = diffHours / 24;
        L.oldLog("mill date ", date + "");
        L.oldLog("getTimeDifference ", " diff " + diff + " diffSeconds " + diffSeconds + " diffMinutes "
                + diffMinutes + " diffHours " + diffHours + " diffDays " + diffDays);
        String time = "";
        if (diffSeconds < 30 && diffMinutes == 0 && diffHours == 0) {
            time = "Just now";
        } else if (diffSeconds >= 30 && diffMinutes == 0 && diffHours == 0) {
            time = diffSeconds + " s";
        } else if (diffMinutes >= 1 && diffHours == 0) {
            time = diffMinutes + "m ago";
        } else if (diffHours >= 1 && diffDays == 0) {
            time = diffHours + "h ago";
        } else if (diffDays >= 1 && diffDays < 3) {
            time = getDayDifference(date);
        } else if (diffDays >= 3 && diffDays < 7) {
            time = diffDays + "d ago";
        } else {

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
            String currentDate = sdf.format(date);
            time = currentDate;
        }
        return time;
    }

    /**
     * Setting a zone after setTime keeps the same instant, so the Date returned denotes the same
     * moment as unixDate.
     */
    private static Date setUnixTimeZone(Date unixDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(unixDate);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        cal.setTimeZone(tz);
        return cal.getTime();
    }

    /**
     * Renders epoch seconds as dd/MM/yyyy HH:mm:ss in the device zone; the output depends only on
     * sdf's zone, not on the UTC zone set on cal. The long cast before multiplying by 1000 keeps
     * large second counts from overflowing int.
     */
    private static String setUnixTimeZone(int unixDate) {
        String result;
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        /* date formatter in local timezone */
        L.oldLog("Time zone: ", tz.getDisplayName());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        sdf.setTimeZone(tz);
        cal = Calendar.getInstance();
        cal.setTimeInMillis((long) unixDate * 1000);
        tz = TimeZone.getTimeZone("UTC");
        cal.setTimeZone(tz);

        result = sdf.format(cal.getTime());
        L.oldLog("Time: ", result);
        return result;
    }

    /**
     * Names the calendar day of an epoch-millisecond value in the device zone: today, the day
     * before or two days before, otherwise month and day. Dates on a later calendar day also take
     * the MMM dd form.
     */
    public static String getDayDifference(long date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        if (isToday(c)) {
            return "Today";
        } else if (isYesterday(c)) {
            return "Yesterday";

        } else if (isBeforeYesterday(c)) {
            return "Tow Days ago";

        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
            String currentDate = sdf.format(date);
            return currentDate;
        }
    }

    /**
     * Date overload of the same calendar-day naming, with the same fallback to MMM dd.
     */
    public static String getDayDifference(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (isToday(c)) {
            return "Today";
        } else if (isYesterday(c)) {
            return "Yesterday";

        } else if (isBeforeYesterday(c)) {
            return "Tow Days ago";

        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
            String currentDate = sdf.format(date);
            return currentDate;
        }
    }

    /**
     * Matches by era, year and day of year in the device zone, so the time of day is ignored.
     */
    public static boolean isToday(Calendar cal) {
        Calendar today = Calendar.getInstance();
        return cal.get(Calendar.ERA) == today.get(Calendar.ERA)
                && cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Calendar.add carries across the year boundary, so on the first day of a year the comparison
     * is against the last day of the previous year.
     */
    public static boolean isYesterday(Calendar cal) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Same check two days back, with the same carry across a year boundary.
     */
    public static boolean isBeforeYesterday(Calendar cal) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -2);
        return yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Moves the instant by the difference between two zones' offsets. It subtracts fromTZ's raw
     * offset, and its DST saving when fromTZ is in daylight time. It then adds toTZ's raw offset,
     * plus its DST saving if the shifted time falls in toTZ's daylight period. With fromTZ UTC the
     * first step removes nothing, so a device at UTC+3 gains 10800000 ms.
     */
    private static Date offsetTimeZone(Date date, String fromTZ, TimeZone toTZ) {
        L.oldLog("fromTZ=>" + fromTZ, "toTZ=" + toTZ);
        // Construct FROM and TO TimeZone instances
        TimeZone fromTimeZone = TimeZone.getTimeZone(fromTZ);

        Calendar myCalendar = Calendar.getInstance();
        myCalendar.setTimeZone(fromTimeZone);
        myCalendar.setTime(date);

        System.out.println("Input: " + myCalendar.getTime() + " in " + fromTimeZone.getDisplayName());
        // if "from" TZ has DST, decrement the saved DST offset
        myCalendar.add(Calendar.MILLISECOND, fromTimeZone.getRawOffset() * -1);
        if (fromTimeZone.inDaylightTime(myCalendar.getTime())) {
            myCalendar.add(Calendar.MILLISECOND, myCalendar.getTimeZone().getDSTSavings() * -1);
        }

        // Apply the "to" TZ offset, plus its DST savings when in effect
        myCalendar.add(Calendar.MILLISECOND, toTZ.getRawOffset());
        if (toTZ.inDaylightTime(myCalendar.getTime())) {
            myCalendar.add(Calendar.MILLISECOND, toTZ.getDSTSavings());
        }

        L.oldLog("calendar getTime", myCalendar.getTime() + "");

        return myCalendar.getTime();
    }

    /**
     * A null input returns "Error!!", and an unparseable input is returned unchanged. The first
     * matching check wins: a string containing "T" is parsed as "yyyy-MM-dd'T'HH:mm:ss.SSS", and
     * any other containing "-" as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDateToView(String serverDate) {
        if (serverDate == null) {
            return "Error!!";
        }
        SimpleDateFormat formatFrom;
        if (serverDate.contains("T")) {
            formatFrom = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        } else if (serverDate.contains("-")) {
            formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if (serverDate.contains("/")) {
            formatFrom = new SimpleDateFormat("dd/MM/yyyy");
        } else {
            formatFrom = new SimpleDateFormat("yyyyMMdd");
        }

        SimpleDateFormat formatTo = new SimpleDateFormat("dd/MM/yyyy");
        String date;
        try {
            // parse reads from the start and may stop before the end, so trailing text after a
            // full match is ignored.
            date = formatTo.format(formatFrom.parse(serverDate));
        } catch (ParseException e) {
            date = serverDate;
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Parses without milliseconds; because parse may stop before the end, a trailing fraction such
     * as .123 is ignored rather than failing. Null returns the empty string, and unparseable text
     * comes back unchanged.
     */
    public static String formatServerDateToView(String serverDate) {
        if (serverDate == null) {
            return "";
        }
        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat formatTo = new SimpleDateFormat("dd/MM/yyyy");
        String date;
        try {
            L.oldLog("date", serverDate);
            date = formatTo.format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(serverDate));
        } catch (ParseException e) {
            date = serverDate;
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Truncates a Date to the fields in outputFormat by formatting and reparsing it in the given
     * zone, so with dd/MM/yyyy the result is midnight of that day in that zone. A null date, or
     * text that fails to reparse, returns null.
     */
    public static Date formatDate(Date date, String outputFormat, TimeZone inputTimeZoneName) {
        if (date == null) {
            return null;
        }
        L.oldLog("date>>>>>>>>>>>", date.toString() + " format = " + outputFormat + " tz = " + inputTimeZoneName.getDisplayName());
        SimpleDateFormat inputFormat = new SimpleDateFormat(outputFormat);
        inputFormat.setTimeZone(inputTimeZoneName);
        String dateString = inputFormat.format(date);
        try {
            date = inputFormat.parse(dateString);
            L.oldLog("date<<<<<<<<<<<", date.toString() + " tz = " + inputTimeZoneName.getDisplayName());

        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    /**
     * Instance method returning only the English AM or PM marker for the device zone, or the empty
     * string if formatting throws.
     */
    public String parseTime(Date d) {
        String localTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("a", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getDefault());
            localTime = sdf.format(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Reads the device-zone day of week once; the result is true exactly when that day is Friday.
     */
    public static boolean isFriday() {
        Calendar c = Calendar.getInstance();
        boolean isFriday = false;
        // Uses the device zone.
        int day = c.get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < 7; i++) {
            if (day == Calendar.FRIDAY) {
                isFriday = true;
            }

        }
        L.oldLog("isFriday", isFriday + "");
        return isFriday;
    }


    /**
     * Returns two dd/MM/yyyy strings: key "Start" holds the date seven days ago and key "end"
     * holds today; callers must use these exact, differently cased keys.
     */
    public static HashMap<String, String> getLastWeek() {
        HashMap<String, String> dateHashMap = new HashMap<>();
        Date date = new Date();
        // Assign the current date to a calendar to work with it.
        Calendar calOld = Calendar.getInstance();
        calOld.setTime(date);
        // Subtract 7 days (a week) from the current date.
        calOld.add(Calendar.DATE, -7);

        // The date from a week ago.
        Date dateOld = calOld.getTime();


        // Adding the seven days back returns the calendar to the starting moment, so end carries
        // today's date.
        calOld.add(Calendar.DATE, +7);
        // Back to the current date.
        Date dateNew = calOld.getTime();

        System.out.println(dateOld + " - " + dateNew);
        SimpleDateFormat simpleFormat = new SimpleDateFormat("dd/MM/yyyy");

        dateHashMap.put("Start", simpleFormat.format(dateOld));
        dateHashMap.put("end", simpleFormat.format(dateNew));
        L.oldLog("dateHashMap Start", dateHashMap.get("Start") + " ");
        L.oldLog("dateHashMap end", dateHashMap.get("end") + " ");

        return dateHashMap;
    }

    /**
     * Get a diff between two dates
     *
     * @param date1    the oldest date
     * @param date2    the newest date
     * @param timeUnit the unit in which you want the diff
     * @return the diff value, in the provided unit
     */
    public static long getDateDif(Date date1, Date date2, TimeUnit timeUnit) {
        L.oldLog("getDateDif", " date1=" + date1 + "  date2=" + date2);

        // The result is negative when date2 is earlier than date1, and convert truncates toward
        // zero, so 90 minutes asked in HOURS gives 1.
        long diffInMillisec = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillisec, TimeUnit.MILLISECONDS);
    }
}
