/*
 * Robolectric tests of DateUtil's relative labels, day labels, format conversions and time
 * arithmetic, each checked against a time computed from the current clock.
 */
package gardetix.com.altitudeapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    /**
     * Lengths in milliseconds.
     */
    private static final long MINUTE = 60_000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /**
     * The label is computed against DateUtil's own reading of now, taken slightly later. For that
     * reason the gaps below sit 1 s or 1 h past each threshold.
     */
    private static String ago(long millis) {
        return DateUtil.getTimeDifference(System.currentTimeMillis() - millis);
    }

    /**
     * Setting the hour to noon keeps the date well inside its calendar day, whatever time the test
     * runs.
     */
    private static Date daysAgoAtNoon(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTime();
    }

    @Test
    public void relativeLabelsFollowTheGap() {
        assertEquals("Just now", ago(10_000));
        assertEquals("45 s", ago(45_000));
        assertEquals("5m ago", ago(5 * MINUTE + 1000));
        assertEquals("2h ago", ago(2 * HOUR + 1000));
        // A gap of 25 hours is accepted under either day label.
        assertTrue(Arrays.asList("Yesterday", "Tow Days ago").contains(ago(DAY + HOUR)));
        assertEquals("4d ago", ago(4 * DAY + HOUR));
        long monthAgo = System.currentTimeMillis() - 30 * DAY;
        // At 30 days, the label falls back to the plain "MMM dd" date.
        assertEquals(new SimpleDateFormat("MMM dd").format(monthAgo), DateUtil.getTimeDifference(monthAgo));

        assertEquals("Today", DateUtil.getDayDifference(daysAgoAtNoon(0)));
        assertEquals("Yesterday", DateUtil.getDayDifference(daysAgoAtNoon(1)));
        assertEquals("Tow Days ago", DateUtil.getDayDifference(daysAgoAtNoon(2)));
    }

    @Test
    public void formatsConvertAndFallBackToTheInput() {
        assertEquals("05/03/2020", DateUtil.formatDateToView("2020-03-05T10:15:30.123"));
        assertEquals("05/03/2020", DateUtil.formatDateToView("2020-03-05 10:15:30"));
        assertEquals("05/03/2020", DateUtil.formatDateToView("05/03/2020"));
        assertEquals("05/03/2020", DateUtil.formatDateToView("20200305"));
        // Unparseable input comes back unchanged, and null gives "Error!!".
        assertEquals("not-a-date", DateUtil.formatDateToView("not-a-date"));
        assertEquals("Error!!", DateUtil.formatDateToView(null));

        assertEquals("2020-03-05T00:00:00.000", DateUtil.formateDate2Server("05/03/2020"));
        assertEquals("soon", DateUtil.formateDate2Server("soon"));
        assertEquals("05/03/2020", DateUtil.formatServerDateToView("2020-03-05T10:15:30.123"));
        assertEquals("", DateUtil.formateDate2View(null, false));

        // Milliseconds become whole Unix seconds: 1234567890000 ms gives 1234567890.
        assertEquals(1234567890, DateUtil.GetUnixGmtTime(new Date(1234567890000L)));
        // 90 minutes counts as 1 whole hour.
        assertEquals(1, DateUtil.getDateDif(new Date(0), new Date(90 * MINUTE), TimeUnit.HOURS));
    }
}
