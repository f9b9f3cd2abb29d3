package com.evdetix.app.core;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;

import com.evdetix.app.R;
import com.evdetix.app.activity.MainActivity;
import com.evdetix.app.activity.NewKonumActivity;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Vakit;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: a fresh app state, a local clock set by time zone (the app reads the
 * real clock), a stored month of times, waiting for posted work and for the stand-in server's port.
 */
public final class CoreaSupport {
    /** The minute of the day clockAt set, from which at() counts. */
    private static int base;

    private CoreaSupport() {
    }

    /** Clears the app's singletons and static state, which outlive one test's application. */
    static Application fresh() throws Exception {
        for (Class<?> c : new Class<?>[]{SettingDB.class, com.evdetix.app.data.Database.class, com.evdetix.app.net.VakitUpdate.class,
                com.evdetix.app.net.Utility.class, com.evdetix.app.data.NotificationRegulative.class, androidx.work.impl.WorkManagerImpl.class, com.evdetix.app.radio.RadioControl.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        for (Field f : Constants.class.getDeclaredFields()) {
            if (!f.getType().isPrimitive()) f.set(null, null); else f.setBoolean(null, false);
        }
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Makes the local time of day now hour:minute, whatever the host's clock says, and on the given
     * weekday (Calendar.FRIDAY ...) if one is given: the app's java.util calendars take the days
     * added to the zone, java.time (the stand-in server) only the time of day its name gives.
     */
    static void clockAt(int hour, int minute, int... weekday) {
        // Robolectric's alarm shadow keeps the zone it first sees and puts it back after each
        // test: let it see the host's zone before this one is set.
        RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        int day = 24 * 60;
        int utc = (int) (System.currentTimeMillis() / 60000 % day);
        int offset = ((hour * 60 + minute - utc) % day + day) % day;
        if (offset > 12 * 60) offset -= day;
        // A GMT+hh:mm zone, which java.time (the stand-in server) also understands.
        TimeZone zone = TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
        if (weekday.length > 0)
            zone = new SimpleTimeZone(zone.getRawOffset() + (weekday[0] - Calendar.getInstance(zone).get(Calendar.DAY_OF_WEEK) + 7) % 7 * 86400000, zone.getID());
        TimeZone.setDefault(zone);
        base = hour * 60 + minute;
    }

    static void restoreClock() {
        // Back to the host's zone (null makes the next getDefault read it again).
        TimeZone.setDefault(null);
    }

    /** "HH:mm" of the time clockAt set plus the given minutes, the same however long the test has run. */
    static String at(int minutes) {
        int m = ((base + minutes) % (24 * 60) + 24 * 60) % (24 * 60);
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    static String day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
    }

    /**
     * Stores a finished first run in SEYHAN and a week whose first day is today, with the given six
     * times; the other days have fixed times.
     */
    static List<Vakit> storeWeek(Context app, String hicri, String... six) {
        List<Vakit> week = new ArrayList<>();
        week.add(new Vakit(day(0), "bugün", "1", hicri, six[0], six[1], six[2], six[3], six[4], six[5], "160", "12:00"));
        for (int i = 1; i < 7; i++)
            week.add(new Vakit(day(i), "", "", "", "05:0" + i, "06:30", "12:30", "15:30", "18:00", "19:30", "160", "12:00"));
        SettingDB db = SettingDB.getInstance(app);
        // As the server sends it: letters outside ASCII as JSON escapes.
        StringBuilder json = new StringBuilder();
        for (char ch : new Gson().toJson(week).toCharArray())
            json.append(ch < 128 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
        db.duzenle("vakitler", json.toString());
        db.duzenle("firstOpen", 0);
        db.duzenle("selectedCountry", "TURKIYE");
        db.duzenle("selectedCountryCod", "2");
        db.duzenle("selectedCity", "ADANA");
        db.duzenle("selectedCityCod", "500");
        db.duzenle("selectedTown", "SEYHAN");
        db.duzenle("selectedTownCod", "9146");
        return week;
    }

    /** Runs posted main-thread work until the condition holds (Volley, AsyncTasks and tickers answer from real threads). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts the lists that reach the manual picker's town spinner from now on: each town response
     * refills it. Call it before the main looper runs again, so that none is missed.
     */
    static AtomicInteger townLists(Spinner towns) {
        AtomicInteger lists = new AtomicInteger();
        towns.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                lists.incrementAndGet();
            }
        });
        return lists;
    }

    /**
     * Ends the threads that screens of this class start and that outlive them, posting into the
     * next test's main looper (their animations move its clock on): an interrupt ends each.
     */
    public static void endThreads(Class<?> screen) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == screen) {
                thread.interrupt();
                thread.join();
            }
        }
    }

    /** Starts the stand-in server, waiting while another test run holds its port. */
    public static standin.server.WebServer server() throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                return standin.server.WebServer.start();
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** The alarm set with this request code for this receiver, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarm(Context app, Class<?> receiver, int code) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == code
                    && receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                return a;
        }
        return null;
    }

    /** Today's local time in millis at "HH:mm". */
    static long today(String hhmm) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Main screen → location icon → yes → the change of location's position button, with no fix. */
    static NewKonumActivity changeOfLocationWithNoFix(Application app, MainActivity main) {
        main.findViewById(R.id.iv_new_town).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent.getComponent() == null || !NewKonumActivity.class.getName().equals(intent.getComponent().getClassName())) intent = shadowOf(app).getNextStartedActivity();
        NewKonumActivity activity = Robolectric.buildActivity(NewKonumActivity.class, intent).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        activity.findViewById(R.id.btn_mylocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
