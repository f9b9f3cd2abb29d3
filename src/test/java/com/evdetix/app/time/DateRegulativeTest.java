/*
 * Checks DateRegulative.getDifference(target, now) with both times given as milliseconds from
 * midnight, and getStringFormat, which renders the result as HH:mm:ss. A target still ahead gives
 * a plain gap with zero year, month and day. A target already past sets the year field and counts
 * up to that clock time on the next day: 05:00 seen from 21:00 is 24 − 21 + 5 = 8 hours.
 */
package com.evdetix.app.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class DateRegulativeTest {
    /**
     * The durations are in milliseconds, the unit getDifference takes.
     */
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE;
    private final DateRegulative dates = DateRegulative.getInstance();

    @Test
    public void aTimeLaterTodayIsHoursMinutesAndSecondsWithNoDays() {
        // 13:05:07 minus 06:30:00 is 6 h 35 min 7 s.
        MyDateFormat d = dates.getDifference(13 * HOUR + 5 * MINUTE + 7_000, 6 * HOUR + 30 * MINUTE);
        assertEquals(0, d.getsYear() + d.getsMonth() + d.getsDay());
        assertEquals(6, d.getsHour());
        assertEquals(35, d.getsMinute());
        assertEquals(7, d.getsSecond());
        assertEquals("06:35:07", dates.getStringFormat(d));
    }

    @Test
    public void aTimeAlreadyPastIsNotTodayAndWrapsToTheClockTimeOfTheDayBefore() {
        // 05:00 seen from 21:00: not a time ahead today, and its hour is that of the next imsak.
        MyDateFormat d = dates.getDifference(5 * HOUR, 21 * HOUR);
        assertNotEquals(0, d.getsYear());
        assertEquals(8, d.getsHour());
        assertEquals("08:00", dates.getStringFormat(d).substring(0, 5));
    }

    @Test
    public void acrossMidnightTheDifferenceStaysUnderADay() {
        // A target past midnight, written as more than 24 hours, is still ahead: 24:30 minus 23:45
        // gives 45 minutes with no day counted.
        MyDateFormat d = dates.getDifference(24 * HOUR + 30 * MINUTE, 23 * HOUR + 45 * MINUTE);
        assertEquals(0, d.getsYear() + d.getsMonth() + d.getsDay());
        assertEquals("00:45:00", dates.getStringFormat(d));
    }
}
