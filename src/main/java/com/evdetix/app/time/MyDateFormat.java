package com.evdetix.app.time;

/**
 * A difference of two instants broken down like a date at the epoch: years, months and days are
 * all 0 for a difference of less than a day, and a negative difference shows as the day before
 * (year -1) with the clock time of 24 hours plus the difference.
 */
public class MyDateFormat {
    private final int sYear, sMonth, sDay, sHour, sMinute, sSecond;

    MyDateFormat(int sYear, int sMonth, int sDay, int sHour, int sMinute, int sSecond) {
        this.sYear = sYear;
        this.sMonth = sMonth;
        this.sDay = sDay;
        this.sHour = sHour;
        this.sMinute = sMinute;
        this.sSecond = sSecond;
    }

    public int getsYear() {
        return sYear;
    }

    public int getsMonth() {
        return sMonth;
    }

    public int getsDay() {
        return sDay;
    }

    public int getsHour() {
        return sHour;
    }

    public int getsMinute() {
        return sMinute;
    }

    public int getsSecond() {
        return sSecond;
    }
}
