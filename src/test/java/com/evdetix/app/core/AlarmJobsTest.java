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
import java.util.List;
import java.util.Map;

import static com.evdetix.app.core.CoreTimes.alarmsTo;
import static com.evdetix.app.core.CoreTimes.minute;
import static com.evdetix.app.core.CoreTimes.store;
import static com.evdetix.app.core.CoreTimes.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prayer alarms reach their screens, which play and notify; snooze; silent and Friday alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        CoreTimes.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    private SettingDB settings() {
        return SettingDB.getInstance(app);
    }

    /** Delivers the one alarm set to the receiver as the system would, and returns the activity it starts. */
    private Intent fire(Class<?> receiver) throws Exception {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmsTo(app, receiver);
        assertEquals(1, alarms.size());
        ((android.content.BroadcastReceiver) receiver.newInstance()).onReceive(app, shadowOf(alarms.get(0).operation).getSavedIntent());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    private void assertPlays(String rawName) {
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://com.evdetix.app/raw/" + rawName)), shadowOf(player).getDataSource());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void onTimeAlarmOpensTheScreenThatPlaysTheSoundAndNotifies() throws Exception {
        // akşam has just begun; the alarm set for yatsı is delivered
        store(app, -5, -4, -3, -2, -1, 30);
        settings().duzenle("tv_ses_8", 2);
        VakitUpdate.getInstance(app).setVakitlerUpdate();
        Intent started = fire(VaktindeBroadcastReceiver.class);
        assertEquals(VaktindeActivity.class.getName(), started.getComponent().getClassName());

        VaktindeActivity activity = Robolectric.buildActivity(VaktindeActivity.class, started).setup().get();
        assertEquals(app.getString(R.string.vaktinde_text_4), text(activity, R.id.tv_simdiki_vakit_text));
        assertPlays("melodi_1");
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertEquals(text(activity, R.id.tv_vh_hadis), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void beforeTimeAlarmCountsDownAndSnoozeSetsAlarm99() throws Exception {
        // yatsı in 20 minutes with a lead time of 10
        store(app, -5, -4, -3, -2, -1, 20);
        settings().duzenle("yatsi", 10);
        settings().duzenle("tv_ses_11", 3);
        VakitUpdate.getInstance(app).setVakitlerUpdate();
        assertEquals(minute(10).getTimeInMillis(), alarmsTo(app, VaktindenOnceBroadcastReceiver.class).get(0).triggerAtTime);
        Intent started = fire(VaktindenOnceBroadcastReceiver.class);
        assertEquals(VakittenOnceActivity.class.getName(), started.getComponent().getClassName());

        VakittenOnceActivity activity = Robolectric.buildActivity(VakittenOnceActivity.class, started).setup().get();
        waitFor(() -> text(activity, R.id.tv_gelecek_vakit_text).matches("00:(19|20)"));
        assertPlays("melodi_2");

        activity.findViewById(R.id.iv_back_r).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ertele).getVisibility());
        activity.findViewById(R.id.btn_ertele_5).performClick();
        assertEquals("5 " + app.getString(R.string.toast_vaktinde_once_1), ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm snooze = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmsTo(app, VaktindenOnceBroadcastReceiver.class))
            if (shadowOf(alarm.operation).getRequestCode() == 99) snooze = alarm;
        assertEquals(minute(5).getTimeInMillis(), snooze.triggerAtTime);
        assertTrue(shadowOf(player).getState() == ShadowMediaPlayer.State.STOPPED);
    }

    @Test
    public void silentAndFridayAlarmsAreSetAsChosenAndFridaySilenceIsRestored() throws Exception {
        store(app, -5, -4, 20, 21, 22, 23);
        settings().duzenle("is_vakitler_sessiz", 1);
        settings().duzenle("is_cumada_sessiz", 1);
        settings().duzenle("cuma_sessiz_once", 1);
        settings().duzenle("cuma_sessiz_sure", 2);
        VakitUpdate.getInstance(app).setVakitlerUpdate();

        // a minute before each prayer ahead, the prayer in "time_zone"; on Fridays öğle goes to the Friday receiver
        boolean friday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
        Map<Integer, Long> silent = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmsTo(app, SessizOnBroadcastReceiver.class))
            silent.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra("time_zone", -1), alarm.triggerAtTime);
        Map<Integer, Long> expected = new HashMap<>();
        if (!friday) expected.put(1, minute(19).getTimeInMillis());
        expected.put(2, minute(20).getTimeInMillis());
        expected.put(3, minute(21).getTimeInMillis());
        expected.put(4, minute(22).getTimeInMillis());
        assertEquals(expected, silent);
        List<ShadowAlarmManager.ScheduledAlarm> cuma = alarmsTo(app, CumaOnBroadcastReceiver.class);
        assertEquals(friday ? 1 : 0, cuma.size());
        if (friday) assertEquals(minute(5).getTimeInMillis(), cuma.get(0).triggerAtTime);

        // the Friday alarm silences the ringer for cuma_sessiz_sure (30 minutes), then restores it
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        new CumaOnBroadcastReceiver().onReceive(app, new Intent(app, CumaOnBroadcastReceiver.class));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        ShadowAlarmManager.ScheduledAlarm restore = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmsTo(app, CumaOnBroadcastReceiver.class))
            if (restore == null || alarm.triggerAtTime > restore.triggerAtTime) restore = alarm;
        assertTrue(Math.abs(restore.triggerAtTime - System.currentTimeMillis() - 30 * 60000L) < 60000);
        new CumaOnBroadcastReceiver().onReceive(app, shadowOf(restore.operation).getSavedIntent());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }
}
