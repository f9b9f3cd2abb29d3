package com.evdetix.app.core;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Vakit;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the core job tests share: a fresh app state, a stored day of times around now, waiting. */
final class CoreTimes {
    private CoreTimes() {
    }

    /** Clears the app's singletons (and those of more) and Constants, and waits until now ±40 minutes is within today. */
    static void reset(Class<?>... more) throws Exception {
        while (minuteOfDay() < 10 || minuteOfDay() > 23 * 60 + 15) {
            Thread.sleep(10000);
        }
        List<Class<?>> classes = new ArrayList<>(Arrays.asList(more));
        classes.addAll(Arrays.asList(SettingDB.class, com.evdetix.app.data.Database.class, com.evdetix.app.net.VakitUpdate.class,
                com.evdetix.app.net.Utility.class, com.evdetix.app.data.NotificationRegulative.class));
        for (Class<?> c : classes) {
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
    }

    private static int minuteOfDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** The whole minute that is the given number of minutes from now. */
    static Calendar minute(int minutesFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    static String at(int minutesFromNow) {
        return new SimpleDateFormat("HH:mm").format(minute(minutesFromNow).getTime());
    }

    /** Stores a two-day month of the town SEYHAN whose first day is today, the six times minutes from now. */
    static void store(Context app, int... minutes) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        SimpleDateFormat d = new SimpleDateFormat("dd.MM.yyyy");
        String[] t = new String[6];
        for (int i = 0; i < 6; i++) t[i] = at(minutes[i]);
        List<Vakit> month = Arrays.asList(
                new Vakit(d.format(new Date()), "bugün", "1", "1 Receb 1446", t[0], t[1], t[2], t[3], t[4], t[5], "160", "12:00"),
                new Vakit(d.format(tomorrow.getTime()), "yarın", "2", "2 Receb 1446", "05:00", "06:30", "12:30", "15:30", "18:00", "19:30", "160", "12:00"));
        SettingDB.getInstance(app).duzenle("vakitler", new Gson().toJson(month));
        SettingDB.getInstance(app).duzenle("selectedTown", "SEYHAN");
    }

    /** The alarms set to the given receiver. */
    static List<ShadowAlarmManager.ScheduledAlarm> alarmsTo(Context app, Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) found.add(alarm);
        }
        return found;
    }

    /** Runs the main looper's posted work until done holds; downloads and players run on real threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
