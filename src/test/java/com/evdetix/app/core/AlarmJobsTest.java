/*
 * Robolectric tests that go from stored prayer times to scheduled alarms and on to the screens
 * those alarms open. A week of times is stored, and VakitUpdate schedules alarms through
 * AlarmManager. Each alarm's saved Intent is then handed to a new instance of its receiver, to see
 * which activity it starts. That activity is built from the started Intent to check its text, the
 * sound its MediaPlayer plays and the notification it posts. Each test starts from fresh() and
 * clockAt(12, 0), and restoreClock() runs after it.
 */
package com.evdetix.app.core;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.activity.VaktindeActivity;
import com.evdetix.app.activity.VakittenOnceActivity;
import com.evdetix.app.broadcast.CumaOnBroadcastReceiver;
import com.evdetix.app.broadcast.SessizOnBroadcastReceiver;
import com.evdetix.app.broadcast.VaktindeBroadcastReceiver;
import com.evdetix.app.broadcast.VaktindenOnceBroadcastReceiver;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.net.VakitUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static com.evdetix.app.core.CoreaSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prayer alarms reach their screens, which play and notify; snooze; silent and Friday alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last MediaPlayer created, set by the create listener, so assertPlays checks the player
     * that the screen made most recently.
     */
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        fresh();
        clockAt(12, 0);
        // Any source reports a 600000 ms (ten-minute) duration and no preparation delay, so
        // playback starts at once and is still STARTED when asserted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    @After
    public void tearDown() {
        restoreClock();
    }

    /**
     * The shared SettingDB instance for the app, where the tests write the settings that
     * VakitUpdate reads.
     */
    private SettingDB settings() {
        return SettingDB.getInstance(app);
    }

    /** Delivers the alarm set to the receiver with the request code as the system would, and returns the activity it starts. */
    private Intent fire(Class<?> receiver, int code) throws Exception {
        ((android.content.BroadcastReceiver) receiver.newInstance()).onReceive(app, shadowOf(alarm(app, receiver, code).operation).getSavedIntent());
        // A receiver starts its activity from a non-activity context, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    private void assertPlays(String rawName) {
        // The data source must be the named raw resource as an android.resource URI in the app's
        // package.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://com.evdetix.app/raw/" + rawName)), shadowOf(player).getDataSource());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void onTimeAlarmOpensTheScreenThatPlaysTheSoundAndNotifies() throws Exception {
        // akşam has just begun; the alarm set for yatsı is delivered
        storeWeek(app, "", at(-5), at(-4), at(-3), at(-2), at(-1), at(30));
        // A sound setting of 2 leads to melodi_1 here, and 3 leads to melodi_2 in the next test.
        settings().duzenle("tv_ses_8", 2);
        VakitUpdate.getInstance(app).setVakitlerUpdate();
        // If no alarm with code 10 is scheduled, fire fails before any assert is reached.
        Intent started = fire(VaktindeBroadcastReceiver.class, 10);
        assertEquals(VaktindeActivity.class.getName(), started.getComponent().getClassName());

        VaktindeActivity activity = Robolectric.buildActivity(VaktindeActivity.class, started).setup().get();
        assertEquals(app.getString(R.string.vaktinde_text_4), text(activity, R.id.tv_simdiki_vakit_text));
        assertPlays("melodi_1");
        // The notification with id 5 carries the same hadith text that the screen shows.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertEquals(text(activity, R.id.tv_vh_hadis), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void beforeTimeAlarmCountsDownAndSnoozeSetsAlarm99() throws Exception {
        // yatsı in 20 minutes with a lead time of 10
        storeWeek(app, "", at(-5), at(-4), at(-3), at(-2), at(-1), at(20));
        // A ten-minute lead time before a yatsı 20 minutes away puts the before-time alarm 10
        // minutes from now, as checked next.
        settings().duzenle("yatsi", 10);
        settings().duzenle("tv_ses_11", 3);
        VakitUpdate.getInstance(app).setVakitlerUpdate();
        // The before-time alarm uses request code 16, and its trigger is today(at(10)).
        assertEquals(today(at(10)), alarm(app, VaktindenOnceBroadcastReceiver.class, 16).triggerAtTime);
        Intent started = fire(VaktindenOnceBroadcastReceiver.class, 16);
        assertEquals(VakittenOnceActivity.class.getName(), started.getComponent().getClassName());

        VakittenOnceActivity activity = Robolectric.buildActivity(VakittenOnceActivity.class, started).setup().get();
        // The countdown is filled in over time, so the test waits for it. Either 00:19 or 00:20 is
        // accepted, since a minute may pass, or the seconds may round either way, before it is
        // read.
        idleUntil(() -> text(activity, R.id.tv_gelecek_vakit_text).matches("00:(19|20)"));
        assertEquals(app.getString(R.string.core_vakte_kalan), text(activity, R.id.tv_simdiki_vakit_text));
        assertPlays("melodi_2");

        // The right-hand button opens the snooze panel instead of closing the screen.
        activity.findViewById(R.id.iv_back_r).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ertele).getVisibility());
        // The whole minute just before the click, counted in minutes since the epoch.
        long pressed = System.currentTimeMillis() / 60000;
        activity.findViewById(R.id.btn_ertele_5).performClick();
        assertEquals("5 " + app.getString(R.string.toast_vaktinde_once_1), ShadowToast.getTextOfLatestToast());
        // five minutes on from the whole minute the button was pressed in
        long snooze = alarm(app, VaktindenOnceBroadcastReceiver.class, 99).triggerAtTime;
        // The snooze alarm (code 99) fires at a whole minute plus five, based either on the minute
        // before the click or on the minute after it, in case the click crossed a minute boundary.
        // For example, a press in minute 720 gives (720 + 5) × 60000 ms.
        assertTrue(snooze == (pressed + 5) * 60000 || snooze == (System.currentTimeMillis() / 60000 + 5) * 60000);
        // Snoozing also stops the sound.
        assertTrue(shadowOf(player).getState() == ShadowMediaPlayer.State.STOPPED);
    }

    @Test
    public void silentAndFridayAlarmsAreSetAsChosenAndFridaySilenceIsRestored() throws Exception {
        clockAt(12, 0, Calendar.FRIDAY);
        // Friday at 12:00: the first two times have passed, and the other four fall 20 to 23
        // minutes ahead.
        storeWeek(app, "", at(-5), at(-4), at(20), at(21), at(22), at(23));
        settings().duzenle("is_vakitler_sessiz", 1);
        settings().duzenle("is_cumada_sessiz", 1);
        settings().duzenle("cuma_sessiz_once", 1);
        settings().duzenle("cuma_sessiz_sure", 2);
        VakitUpdate.getInstance(app).setVakitlerUpdate();

        // a minute before each prayer ahead, the prayer in "time_zone"; on Friday öğle goes to the Friday receiver
        Map<Integer, Long> silent = new HashMap<>();
        // Silent alarms may use codes 55 to 59. Codes with no alarm are skipped, and each one
        // found is keyed by its time_zone extra (-1 if absent) with its trigger time.
        for (int code = 55; code <= 59; code++) {
            ShadowAlarmManager.ScheduledAlarm alarm = alarm(app, SessizOnBroadcastReceiver.class, code);
            if (alarm != null) silent.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra("time_zone", -1), alarm.triggerAtTime);
        }
        Map<Integer, Long> expected = new HashMap<>();
        // The map must equal these three entries exactly, so a missing zone or an extra one fails
        // the test.
        expected.put(2, today(at(20)));
        expected.put(3, today(at(21)));
        expected.put(4, today(at(22)));
        assertEquals(expected, silent);
        // The Friday silencing alarm uses code 60.
        assertEquals(today(at(5)), alarm(app, CumaOnBroadcastReceiver.class, 60).triggerAtTime);

        // the Friday alarm silences the ringer for cuma_sessiz_sure (30 minutes), then restores it
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from vibrate shows that the restore brings back the earlier mode rather than
        // normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        new CumaOnBroadcastReceiver().onReceive(app, new Intent(app, CumaOnBroadcastReceiver.class));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The restore alarm (code 61) must be about 30 minutes from now, within one minute of
        // slack.
        ShadowAlarmManager.ScheduledAlarm restore = alarm(app, CumaOnBroadcastReceiver.class, 61);
        assertTrue(Math.abs(restore.triggerAtTime - System.currentTimeMillis() - 30 * 60000L) < 60000);
        // Delivering the restore alarm's own Intent ends the silence.
        new CumaOnBroadcastReceiver().onReceive(app, shadowOf(restore.operation).getSavedIntent());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }
}
