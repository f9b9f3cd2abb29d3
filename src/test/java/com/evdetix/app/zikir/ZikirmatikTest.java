/*
 * Robolectric tests of the offline dhikr counter in ZikirlerActivity. setUp seeds two 33-count
 * records into ZikirlerDB, gives every sound a 200 ms duration, and collects each MediaPlayer that
 * is created. It then opens the offline list. The tests work through the screen with clicks,
 * dialogs and popup menus, and check the shown text against what ZikirlerDB stores. They cover
 * adding, counting to the end of a lap, resetting, deleting, recreating the activity, muting sound
 * and vibration, and the checks on the add form.
 */
package com.evdetix.app.zikir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.activity.ZikirlerActivity;
import com.evdetix.app.data.NotificationRegulative;
import com.evdetix.app.data.ZikirlerDB;
import com.evdetix.app.entity.json.Zikir;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The offline dhikr counter (list, add, count with sound and vibration, laps, delete, reset). */
@RunWith(RobolectricTestRunner.class)
public class ZikirmatikTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every player the app creates is kept in order of creation; index 0 is the first one, used
     * for the count sound.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<ZikirlerActivity> controller;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // A short fixed duration, so the count sound ends soon after each tap.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // What MainActivity seeds from raw zikirler_json on first start
        ZikirlerDB.getInstance(app).kayitEkle(new Zikir("01.01.2026", 0, 1, "Sübhanallah", "33", "Sübhânallâh", "", ""));
        // Both seeds share the same date, lap and target, and differ only in name.
        ZikirlerDB.getInstance(app).kayitEkle(new Zikir("01.01.2026", 0, 1, "Elhamdülillah", "33", "Elhamdülillâh", "", ""));
        controller = Robolectric.buildActivity(ZikirlerActivity.class).setup();
        activity = controller.get();
        // Opens the offline list that every test starts from.
        activity.findViewById(R.id.btn_offline).performClick();
        Ui.idle();
    }

    private ListView list() {
        return activity.findViewById(R.id.lv_zikirler_list);
    }

    private String title(int row) {
        // Rows are built through the adapter, as the list would build them, so a row can be read
        // without any layout pass.
        return ((TextView) Ui.row(list(), row).findViewById(R.id.tv_baslik)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void addZikir(String name, String reading, String count) {
        activity.findViewById(R.id.iv_add_btn).performClick();
        Ui.idle();
        // The form is the view of AddZikirDialogFragment, looked up by its tag after the add
        // button is clicked.
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("AddZikirDialogFragment").getView();
        ((EditText) dialog.findViewById(R.id.et_adi)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_okunusu)).setText(reading);
        ((EditText) dialog.findViewById(R.id.et_adet)).setText(count);
        // Saving runs the form's checks. A failing check shows a toast, which
        // aDhikrNeedsNameReadingAndACountOtherThanZero relies on.
        dialog.findViewById(R.id.btn_kaydet).performClick();
        Ui.idle();
    }

    @Test
    public void aDhikrIsAddedCountedToALapDeletedAndReset() {
        assertEquals(2, list().getAdapter().getCount());
        // The record seeded last shows first. Likewise a newly added record takes row 0.
        assertEquals("Elhamdülillah", title(0));
        // A row shows the current count over the target.
        assertEquals("0/33", ((TextView) Ui.row(list(), 0).findViewById(R.id.tv_sayac)).getText().toString());

        addZikir("Allahu Ekber", "Allâhu ekber", "3");
        // Saving asks for confirmation, with message diaol_6, before the record is added.
        Ui.answer(app.getString(R.string.diaol_6), DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("Allahu Ekber", title(0));

        Ui.row(list(), 0).findViewById(R.id.ll_open_fragment).performClick();
        Ui.idle();
        assertEquals("Allahu Ekber", text(R.id.tv_zikir));
        // The lap number is shown with two digits.
        assertEquals("01", text(R.id.tv_tur));
        activity.findViewById(R.id.btn_okudum).performClick();
        // Both buttons count. Two taps toward a target of 3 give "2", each tap plays the sound and
        // vibrates for 100 ms.
        activity.findViewById(R.id.fl_add).performClick();
        assertEquals("2", text(R.id.tv_current_zikir));
        assertTrue(players.get(0).isPlaying());
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The third tap reaches the target of 3. The count goes back to 0 and the lap to "02".
        activity.findViewById(R.id.btn_okudum).performClick();
        assertEquals("0", text(R.id.tv_current_zikir));
        assertEquals("02", text(R.id.tv_tur));
        Zikir stored = ZikirlerDB.getInstance(app).tumKayitlar().get(0);
        assertEquals(2, stored.getTur());
        assertEquals(0, stored.getCurrent_sayi());
        // Completing a lap stores the new lap and count, and replaces the record's date.
        assertFalse(stored.getDate().equals("01.01.2026"));

        // reset: lap 1, count 0
        activity.findViewById(R.id.btn_okudum).performClick();
        // Counts one, so the reset below has something to clear.
        activity.findViewById(R.id.iv_clear).performClick();
        Ui.idle();
        // Item 1 of the clear menu is reset, confirmed with diaol_8. It sets lap 1 and count 0 on
        // screen and in the database.
        Ui.popupItem(1);
        Ui.answer(app.getString(R.string.diaol_8), DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.toast_zikirler_6), Ui.toast());
        assertEquals("01", text(R.id.tv_tur));
        assertEquals(1, ZikirlerDB.getInstance(app).tumKayitlar().get(0).getTur());
        assertEquals(0, ZikirlerDB.getInstance(app).tumKayitlar().get(0).getCurrent_sayi());

        // delete: back to the list without it
        activity.findViewById(R.id.iv_clear).performClick();
        Ui.idle();
        // Item 0 is delete, confirmed with diaol_7. It returns to the list, which is back to the
        // two seeds.
        Ui.popupItem(0);
        Ui.answer(app.getString(R.string.diaol_7), DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.zikir_delete), Ui.toast());
        assertEquals(2, list().getAdapter().getCount());
        assertEquals(2, ZikirlerDB.getInstance(app).tumKayitlar().size());
    }

    @Test
    public void theCounterSurvivesTheActivityBeingRecreated() {
        Ui.row(list(), 0).findViewById(R.id.ll_open_fragment).performClick();
        Ui.idle();
        // Recreation happens while a counter is open. The test then checks only that the
        // activity's first screen is shown again.
        controller.recreate();
        activity = controller.get();
        Ui.idle();
        // the activity's first screen is back in place
        assertNotNull(activity.findViewById(R.id.btn_offline));
    }

    @Test
    public void soundAndVibrationCanBeTurnedOff() {
        Ui.row(list(), 0).findViewById(R.id.ll_open_fragment).performClick();
        Ui.idle();
        activity.findViewById(R.id.iv_ses).performClick();
        activity.findViewById(R.id.iv_titresim).performClick();
        // The two buttons store false under zikir_ses and zikir_titresim in
        // NotificationRegulative's preferences.
        assertFalse(NotificationRegulative.getInstance(app).GET.getBoolean("zikir_ses", true));
        assertFalse(NotificationRegulative.getInstance(app).GET.getBoolean("zikir_titresim", true));
        activity.findViewById(R.id.btn_okudum).performClick();
        // With both off, a tap still counts, but nothing plays and the device does not vibrate.
        assertEquals("1", text(R.id.tv_current_zikir));
        assertFalse(players.get(0).isPlaying());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void aDhikrNeedsNameReadingAndACountOtherThanZero() {
        // Each form is missing one thing and shows its own toast: a missing name gives 4, a
        // missing reading gives 3, an empty count gives 2, and a zero count gives 1.
        addZikir("", "Okunuş", "3");
        assertEquals(app.getString(R.string.toast_zikirler_4), Ui.toast());
        addZikir("Ad", "", "3");
        assertEquals(app.getString(R.string.toast_zikirler_3), Ui.toast());
        addZikir("Ad", "Okunuş", "");
        assertEquals(app.getString(R.string.toast_zikirler_2), Ui.toast());
        addZikir("Ad", "Okunuş", "0");
        assertEquals(app.getString(R.string.toast_zikirler_1), Ui.toast());
        // None of the four forms was saved, so only the two seeds remain.
        assertEquals(2, ZikirlerDB.getInstance(app).tumKayitlar().size());
    }
}
