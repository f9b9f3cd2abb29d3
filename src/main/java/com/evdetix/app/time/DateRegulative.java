package com.evdetix.app.time;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Differences between two instants, as the countdowns and alarms use them.
 */
public class DateRegulative {
    private static DateRegulative uniqueInstance;

    public static DateRegulative getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new DateRegulative();
        }
        return uniqueInstance;
    }

    /**
     * end - start split as a UTC date-time from the epoch: under a day it is 0 years, months and
     * days plus hours, minutes and seconds; a negative difference falls on 31.12.1969, so its
     * year is -1 and its clock time is that of 24 hours plus the difference.
     */
    public MyDateFormat getDifference(long end, long start) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(end - start);
        return new MyDateFormat(calendar.get(Calendar.YEAR) - 1970, calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH) - 1, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    /** "HH:mm:ss", zero-padded; callers that want the clock time take its first five characters. */
    public String getStringFormat(MyDateFormat myDateFormat) {
        return String.format(Locale.US, "%02d:%02d:%02d", myDateFormat.getsHour(), myDateFormat.getsMinute(), myDateFormat.getsSecond());
    }
}
