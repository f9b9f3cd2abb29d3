/*
 * Exercises AyarlarActivity and checks each setting where it lands: the SettingDB values, the
 * alarms read through alarm(), the stored month decoded with Gson, and screens started afterwards.
 * setUp pins the clock at 12:00, stores a week whose öğle to yatsı fall one to four hours ahead,
 * gives media players a 200 ms clip and opens the settings screen. The helpers open a section and
 * idle, reach a DialogFragment's view by its tag, read a label and pick from a popup menu. Several
 * tests recreate the screen to check that dialogs and the sound picker keep working across it.
 */
package com.evdetix.app.core;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerInitializer;

import com.evdetix.app.R;
import com.evdetix.app.activity.AyarlarActivity;
import com.evdetix.app.activity.MainActivity;
import com.evdetix.app.broadcast.SessizOnBroadcastReceiver;
import com.evdetix.app.broadcast.VaktindeBroadcastReceiver;
import com.evdetix.app.broadcast.VaktindenOnceBroadcastReceiver;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.net.VakitUpdate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standin.server.WebServer;

import static com.evdetix.app.core.CoreaSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: notification switches and lead times, sounds, language, time shift, silent dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Application app;
    /**
     * Replaced when a test recreates the screen or rebuilds it from the drawer, so helpers always
     * search the live one.
     */
    private AyarlarActivity activity;

    @Before
    public void setUp() throws Exception {
        app = fresh();
        clockAt(12, 0);
        // Öğle at at(60), ikindi at at(120), akşam at at(180), yatsı at at(240); imsak and güneş
        // have passed.
        storeWeek(app, "8 Şaban 1448", at(-300), at(-200), at(60), at(120), at(180), at(240));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        activity = Robolectric.buildActivity(AyarlarActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        restoreClock();
    }

    /**
     * Idling after the click lets the section or dialog it opens be shown before the caller
     * searches the window.
     */
    private View open(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getWindow().getDecorView();
    }

    private View dialog(String tag) {
        // A tag with no fragment ends in a NullPointerException rather than an assertion message.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void popupChoose(int item) {
        // The popup's list is looked up under android.R.id.list first, and searched for in the
        // popup's views if not there.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        if (menu == null) menu = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        // Every adapter item whose menu id matches is clicked; idling afterwards runs what the
        // click posted.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) menu.performItemClick(null, i, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void notificationSwitchesAndLeadTimesSetTheAlarms() throws Exception {
        // WorkManager starts with the app, from its provider; the lead-time broadcast uses it.
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
        open(R.id.tv_bildirim_ayarlari);
        // Öğle on time off: its alarm goes; ikindi's stays.
        ((Switch) activity.findViewById(R.id.sw_vaktinde_2)).setChecked(false);
        // The settings store 0 for öğle on time; the 1 passed is only the fallback when no value
        // exists.
        assertEquals(0, SettingDB.getInstance(app).getSetting("vaktinde_ogle", 1).getValue_int());
        // Alarm 7 is the one this test pairs with öğle, and it is gone; alarm 8, paired with
        // ikindi, keeps ikindi's time at(120).
        assertNull(alarm(app, VaktindeBroadcastReceiver.class, 7));
        assertEquals(today(at(120)), alarm(app, VaktindeBroadcastReceiver.class, 8).triggerAtTime);

        // Öğle's reminder ten minutes before.
        activity.findViewById(R.id.tv_sure_2).performClick();
        popupChoose(R.id.item_10);
        assertEquals("10 " + app.getString(R.string.minute), text(R.id.tv_sure_2));
        // 45 is only the fallback; the stored lead is now 10.
        assertEquals(10, SettingDB.getInstance(app).getSetting("ogle", 45).getValue_int());
        // Öğle at at(60) less the 10-minute lead gives at(50); the alarm is set asynchronously, so
        // the test waits for it.
        idleUntil(() -> alarm(app, VaktindenOnceBroadcastReceiver.class, 13) != null
                && alarm(app, VaktindenOnceBroadcastReceiver.class, 13).triggerAtTime == today(at(50)));
        // Lets WorkManager's start-up work end here rather than in a later test.
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("UpdateService").get(10, TimeUnit.SECONDS);
    }

    @Test
    public void soundPickerFetchesADownloadableSoundAndSavesTheChoice() throws Exception {
        // Deleted first, so the row starts out disabled and the click below really downloads the
        // file.
        File file = new File(app.getExternalCacheDir(), "VaktindeSound/Ezan_Hicaz.mp3");
        file.delete();
        open(R.id.tv_bildirim_ayarlari);
        activity.findViewById(R.id.iv_ses_degistir_gunes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView sounds = activity.findViewById(R.id.lv_sound);
        // Row 5 is the downloadable sound; its checkbox stays disabled while the file is absent.
        View row = sounds.getAdapter().getView(5, null, sounds);
        assertFalse(row.findViewById(R.id.cb_sound_name).isEnabled());

        WebServer server = server();
        try {
            row.findViewById(R.id.iw_dowland).performClick();
            // The file is there from its first bytes: the download ends with its progress dialog.
            Dialog progress = ShadowDialog.getLatestDialog();
            idleUntil(() -> !progress.isShowing());
        } finally {
            server.stop();
        }
        ((CheckBox) sounds.getAdapter().getView(5, null, sounds).findViewById(R.id.cb_sound_name)).setChecked(true);
        activity.findViewById(R.id.btn_onayla).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The choice, row 5, is saved under tv_ses_2, and the label shows the file name without
        // its extension.
        assertEquals(5, SettingDB.getInstance(app).getSetting("tv_ses_2", 4).getValue_int());
        assertEquals("Ezan_Hicaz", text(R.id.tv_ses_text_gunes));
    }

    @Test
    public void chosenLanguageShowsAfterTheAppStartsAgain() throws Exception {
        // The language, then the kerahat label, two drawer entries and a settings label in it.
        String[][] languages = {
                {"English", "en", "Makruh time", "Settings", "The Holy Quran", "Notification settings"},
                {"Türkçe", "tr", "Kerahat vakti", "Ayarlar", "Kuran-ı Kerim", "Bildirim ayarları"}};
        // English first and Turkish second, so the second pass also checks switching back.
        for (String[] language : languages) {
            open(R.id.iv_select_dil);
            ListView list = dialog("LanguageFragment").findViewById(R.id.lv_language);
            for (int i = 0; i < list.getCount(); i++)
                if (list.getItemAtPosition(i).equals(language[0])) list.performItemClick(null, i, i);
            // Choosing a language saves its code; the restart toast is in Turkish whatever the
            // choice.
            assertEquals(language[1], SettingDB.getInstance(app).getSetting("language", null).getValue_str());
            assertEquals("Lütfen uygulamamızı yeniden başlatın", ShadowToast.getTextOfLatestToast());

            // Started again: a new process has none of the old state and runs the application's onCreate.
            fresh();
            app.onCreate();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            idleUntil(() -> ((TextView) main.findViewById(R.id.tv_kalan_saat)).getText().length() > 0);
            // Day and date are formatted with the chosen language's locale and compared with what
            // the restarted main screen shows.
            Locale locale = new Locale(language[1]);
            assertEquals(new SimpleDateFormat("EEEE", locale).format(new Date()), ((TextView) main.findViewById(R.id.tv_current_gun)).getText().toString());
            assertEquals(new SimpleDateFormat("dd MMMM yyyy", locale).format(new Date()), ((TextView) main.findViewById(R.id.tv_current_saat)).getText().toString());
            assertEquals(language[2], ((TextView) main.findViewById(R.id.tv_kerahat_text)).getText().toString());
            assertEquals(language[3], ((TextView) main.findViewById(R.id.tv_not_ayarlar)).getText().toString());
            assertEquals(language[4], ((TextView) main.findViewById(R.id.tv_not_kuran)).getText().toString());

            main.findViewById(R.id.tv_not_ayarlar).performClick();
            // The settings screen is built from the intent the drawer started, as a real tap would
            // open it.
            activity = Robolectric.buildActivity(AyarlarActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals(language[5], text(R.id.tv_bildirim_ayarlari));
            controller.pause().stop().destroy();
        }
    }

    /**
     * Decodes the vakitler setting as a list of Vakit; entry 0 is the first stored day.
     */
    private List<Vakit> stored() {
        return new Gson().fromJson(SettingDB.getInstance(app).getSetting("vakitler", null).getValue_str(), new TypeToken<ArrayList<Vakit>>() {
        }.getType());
    }

    @Test
    public void timeShiftMovesTheShownAndAlarmedTimes() throws Exception {
        open(R.id.iv_secilen_yerden);
        View shift = dialog("SecilenYerdenSapmaFragment");
        shift.findViewById(R.id.btn_add).performClick();
        shift.findViewById(R.id.btn_add).performClick();
        // Two taps on add give a shift of 2 minutes.
        assertEquals("2", ((TextView) shift.findViewById(R.id.tv_value)).getText().toString());
        assertEquals(2, SettingDB.getInstance(app).getSetting("sapma", 0).getValue_int());
        // Öğle, stored at at(60), now reads at(62), and its alarm 7 moved with it.
        assertEquals(at(62), stored().get(0).getOgle());
        assertEquals(today(at(62)), alarm(app, VaktindeBroadcastReceiver.class, 7).triggerAtTime);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idleUntil(() -> ((TextView) main.findViewById(R.id.tv_kalan_saat)).getText().length() > 0);
        // A newly started main screen shows the shifted time and keeps the stored hicri date.
        assertEquals(at(62), ((TextView) main.findViewById(R.id.tv_oglen)).getText().toString());
        assertEquals("8 Şaban 1448", ((TextView) main.findViewById(R.id.tv_hicri_tarih)).getText().toString());
        controller.pause().stop().destroy();

        // The next day's refresh (UpdateService's call) stores the server's month with the same shift.
        WebServer server = server();
        try {
            String url = app.getString(R.string.api_town) + "9146";
            // Called directly, as the daily refresh calls it, and run with the 2-minute shift
            // still set.
            VakitUpdate.getInstance(app).getVakitler(url);
            idleUntil(() -> day(0).equals(SettingDB.getInstance(app).getSetting("guncelleme_tarihi", "").getValue_str()));
            // The same URL is read again here, so the expected time is the server's öğle plus 2
            // minutes.
            Vakit fetched = new Gson().fromJson(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8), Vakit[].class)[0];
            assertEquals(LocalTime.parse(fetched.getOgle()).plusMinutes(2).toString(), stored().get(0).getOgle());
        } finally {
            server.stop();
        }
    }

    @Test
    public void timeShiftStopsAtFifteenMinutesAndWrapsTheClock() {
        // Times on the edges: 12:59 and 23:59 show the minute and hour carry, and 23:59 the wrap
        // past midnight.
        storeWeek(app, "", "00:00", "06:30", "12:59", "15:30", "18:00", "23:59");
        // Set after storing, so the stored times move only by the change in shift, not by its
        // total.
        SettingDB.getInstance(app).duzenle("sapma", 14);
        open(R.id.iv_secilen_yerden);
        View shift = dialog("SecilenYerdenSapmaFragment");
        shift.findViewById(R.id.btn_add).performClick();
        // From 14 to 15 is one minute: 12:59 becomes 13:00 and 23:59 wraps to 00:00.
        assertEquals("13:00", stored().get(0).getOgle());
        assertEquals("00:00", stored().get(0).getYatsi());
        // At 15 another add is refused with toast_ayarlar_5; the value and the stored times stay.
        shift.findViewById(R.id.btn_add).performClick();
        assertEquals(app.getString(R.string.toast_ayarlar_5), ShadowToast.getTextOfLatestToast());
        assertEquals("15", ((TextView) shift.findViewById(R.id.tv_value)).getText().toString());
        assertEquals("13:00", stored().get(0).getOgle());
        // From 15 back to 14: imsak, at 00:01 after the add, returns to 00:00, and yatsı wraps
        // back from 00:00 to 23:59.
        shift.findViewById(R.id.btn_delete).performClick();
        assertEquals("00:00", stored().get(0).getImsak());
        assertEquals("23:59", stored().get(0).getYatsi());
    }

    @Test
    public void silentAtPrayerAndFridayDialogsNeedPolicyAccessAndSetTheirAlarms() {
        Switch vakitler = activity.findViewById(R.id.sw_vakitler_sessiz);
        // Without policy access the switch turns itself back off, a toast explains it, and the
        // access settings screen is opened.
        vakitler.setChecked(true);
        assertFalse(vakitler.isChecked());
        assertEquals(app.getString(R.string.toast_ayarlar_3), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        vakitler.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        View silent = dialog("VaktindeSessizDialogFragment");
        ((Spinner) silent.findViewById(R.id.sp_ikindi)).setSelection(2);
        silent.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SettingDB.getInstance(app).getSetting("is_vakitler_sessiz", 0).getValue_int());
        assertEquals(2, SettingDB.getInstance(app).getSetting("sessiz_ikindi", 0).getValue_int());
        // Alarm 57 fires at at(119), one minute before ikindi's at(120).
        assertEquals(today(at(119)), alarm(app, SessizOnBroadcastReceiver.class, 57).triggerAtTime);
        assertEquals(2, shadowOf(alarm(app, SessizOnBroadcastReceiver.class, 57).operation).getSavedIntent().getIntExtra("time_zone", -1));

        Switch cuma = activity.findViewById(R.id.sw_cumada_sessiz);
        cuma.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        View friday = dialog("CumaSessizDialogFragment");
        ((Spinner) friday.findViewById(R.id.sp_once)).setSelection(1);
        ((Spinner) friday.findViewById(R.id.sp_sure)).setSelection(3);
        friday.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SettingDB.getInstance(app).getSetting("is_cumada_sessiz", 0).getValue_int());
        assertEquals(1, SettingDB.getInstance(app).getSetting("cuma_sessiz_once", 0).getValue_int());
        assertEquals(3, SettingDB.getInstance(app).getSetting("cuma_sessiz_sure", 0).getValue_int());

        // Cancelling the Friday dialog turns its switch back off.
        cuma.setChecked(false);
        // Turned off, then on again, so the dialog opens anew to be cancelled.
        cuma.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        dialog("CumaSessizDialogFragment").findViewById(R.id.btn_dismis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cuma.isChecked());
        assertEquals(0, SettingDB.getInstance(app).getSetting("is_cumada_sessiz", 1).getValue_int());
    }

    @Test
    public void cancellingTheFridayDialogAfterTheScreenIsRecreatedTurnsItsSwitchOff() {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // A separate screen is built here so it can be recreated while its Friday dialog is open.
        ActivityController<AyarlarActivity> controller = Robolectric.buildActivity(AyarlarActivity.class).setup();
        ((Switch) controller.get().findViewById(R.id.sw_cumada_sessiz)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The dismiss must reach the recreated screen's switch, not the one from before
        // recreation.
        dialog("CumaSessizDialogFragment").findViewById(R.id.btn_dismis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Switch) activity.findViewById(R.id.sw_cumada_sessiz)).isChecked());
        assertEquals(0, SettingDB.getInstance(app).getSetting("is_cumada_sessiz", 1).getValue_int());
    }

    @Test
    public void theSoundPickerSurvivesTheScreenBeingRecreatedAgainAndAgain() {
        // Built here so that its controller can recreate it; the screen from setUp is not used.
        ActivityController<AyarlarActivity> controller = Robolectric.buildActivity(AyarlarActivity.class).setup();
        activity = controller.get();
        open(R.id.tv_bildirim_ayarlari);
        activity.findViewById(R.id.iv_ses_degistir_gunes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker stays on the back stack: its copies re-created there build no view.
        for (int i = 0; i < 3; i++) {
            activity = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After three recreations the screen still has its settings views.
        assertNotNull(activity.findViewById(R.id.tv_bildirim_ayarlari));
    }
}
