/*
 * Robolectric tests of the missed-prayer screen, driven the way a user drives it. They use the
 * popup menu, the "KazaAddFragment" dialog with its two date pickers and prayer checkboxes, the
 * per-prayer lists and the confirmation dialogs. On the main screen menu item 0 opens the add
 * dialog and item 1 deletes every record; on a prayer's list, item 0 deletes that list's records.
 * Each helper clicks and then idles the main looper, so the dialogs and fragments a click opens
 * exist before the next step. Results are read from the "Kaza sayısı" labels and from
 * Database.tumKayitlar.
 */
package com.evdetix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdetix.app.R;
import com.evdetix.app.core.CoreaSupport;
import com.evdetix.app.data.Database;
import com.evdetix.app.entity.Kaza;
import com.evdetix.app.enums.HangiNamaz;
import com.evdetix.app.fragment.kazalar.KazalarListeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KazalarActivityTest {

    private ActivityController<KazalarActivity> controller;
    private KazalarActivity activity;

    @Before
    public void setUp() {
        // The database is emptied before the activity is built, so every count starts at zero and
        // does not depend on earlier tests.
        Database.getInstance(RuntimeEnvironment.getApplication()).sil();
        controller = Robolectric.buildActivity(KazalarActivity.class).setup();
        activity = controller.get();
        // Idling lets the count labels fill before the first assertion reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void missedPrayersAreAddedCountedListedAndDeleted() throws Exception {
        assertEquals("Kaza sayısı: 0", count(R.id.tv_vitr_namazi_kaza_sayisi));

        // Worked example: a range from two days ago to today covers three days. With two prayers
        // checked, that makes three sabah and three vitr records, six in all, while öğle stays at
        // 0.
        add(2, 0, R.id.cb_sabah, R.id.cb_vitr);
        assertEquals("Kaza sayısı: 3", count(R.id.tv_sabah_namazi_kaza_sayisi));
        assertEquals("Kaza sayısı: 0", count(R.id.tv_ogle_namazi_kaza_sayisi));
        assertEquals("Kaza sayısı: 3", count(R.id.tv_vitr_namazi_kaza_sayisi));

        click(R.id.tv_vitr_namazi);
        ListView list = activity.findViewById(R.id.lv_kazalar_list);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 holds the earliest day of the range, two days ago.
        assertEquals(day(-2), ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Vitr Namazı", ((TextView) row.findViewById(R.id.tv_hangi_namaz)).getText().toString());
        row.findViewById(R.id.iv_delete).performClick();
        // Confirming the delete removes one row, so the list drops from 3 to 2 and the database
        // from 6 records to 5.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(5, Database.getInstance(activity).tumKayitlar().size());

        // Going back returns to the counts screen, and after idling the vitr label reflects the
        // deletion.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Kaza sayısı: 2", count(R.id.tv_vitr_namazi_kaza_sayisi));

        // Deleting everything finishes asynchronously, so the test waits for one label to reach
        // zero before checking the others.
        menu(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        CoreaSupport.idleUntil(() -> count(R.id.tv_sabah_namazi_kaza_sayisi).equals("Kaza sayısı: 0"));
        assertEquals("Kaza sayısı: 0", count(R.id.tv_vitr_namazi_kaza_sayisi));
        assertEquals(0, Database.getInstance(activity).tumKayitlar().size());
    }

    @Test
    public void aPrayersListDeletesAllItShows() throws Exception {
        // The records are inserted directly: two for öğle and one for akşam.
        Database.getInstance(activity).kayitEkle(new Kaza(HangiNamaz.OGLE_NAMAZI, "01.02.2026"));
        Database.getInstance(activity).kayitEkle(new Kaza(HangiNamaz.OGLE_NAMAZI, "02.02.2026"));
        Database.getInstance(activity).kayitEkle(new Kaza(HangiNamaz.AKSAM_NAMAZI, "02.02.2026"));
        click(R.id.tv_ogle_namazi);
        ListView list = activity.findViewById(R.id.lv_kazalar_list);
        assertEquals(2, list.getAdapter().getCount());

        // On a prayer's list, menu item 0 deletes only the rows that list shows, so only the akşam
        // record is left.
        menu(0);
        answer(DialogInterface.BUTTON_POSITIVE);
        CoreaSupport.idleUntil(() -> ((ListView) activity.findViewById(R.id.lv_kazalar_list)).getAdapter().getCount() == 0);
        List<Kaza> left = Database.getInstance(activity).tumKayitlar();
        assertEquals(1, left.size());
        assertEquals(HangiNamaz.AKSAM_NAMAZI, left.get(0).getHangiNamaz());
    }

    @Test
    public void aRangeIsRefusedWithoutBothDatesOrAPrayerOrWhenItDoesNotRunForward() throws Exception {
        // Saving with no dates gives the date refusal first.
        DialogFragment dialog = openAdd();
        save(dialog);
        assertEquals("Lütfen tarih alanlarını doldurunuz.", ShadowToast.getTextOfLatestToast());

        pick(dialog, R.id.iv_open_date_baslangic, 0);
        // The start and end are the same day, which is refused. The start must lie strictly before
        // the end.
        pick(dialog, R.id.iv_open_date_bitis, 0);
        ((CheckBox) dialog.getView().findViewById(R.id.cb_ogle)).setChecked(true);
        save(dialog);
        assertEquals("Başlangıç tarihi bitiş tarihinden daha eski olmalıdır.", ShadowToast.getTextOfLatestToast());

        // An end before the start is refused with the same message.
        pick(dialog, R.id.iv_open_date_bitis, -1);
        save(dialog);
        assertEquals("Başlangıç tarihi bitiş tarihinden daha eski olmalıdır.", ShadowToast.getTextOfLatestToast());

        // From three days ago to one day ago the range is valid. With no prayer checked, the
        // prayer refusal is the one shown.
        pick(dialog, R.id.iv_open_date_baslangic, -3);
        ((CheckBox) dialog.getView().findViewById(R.id.cb_ogle)).setChecked(false);
        save(dialog);
        assertEquals("Lütfen bir namaz vakti seçin.", ShadowToast.getTextOfLatestToast());
        // None of the refused saves wrote a record.
        assertEquals(0, Database.getInstance(activity).tumKayitlar().size());
    }

    /**
     * Worked example: the range from 3 days ago to 1 day ago adds 3 yatsı records. The range from
     * 2 days ago to today overlaps on two of those days, so it adds only today's record, making 4.
     * After deleting everything, the same range adds all 3 again, so the skip depends on the
     * records present, not on earlier saves.
     */
    @Test
    public void daysAlreadyRecordedAreSkippedAlsoAfterDeleteAll() throws Exception {
        add(3, 1, R.id.cb_yatsi);
        add(2, 0, R.id.cb_yatsi);
        assertEquals("Kaza sayısı: 4", count(R.id.tv_yatsi_namazi_kaza_sayisi));
        assertEquals(4, Database.getInstance(activity).tumKayitlar().size());

        menu(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        CoreaSupport.idleUntil(() -> count(R.id.tv_yatsi_namazi_kaza_sayisi).equals("Kaza sayısı: 0"));
        add(2, 0, R.id.cb_yatsi);
        assertEquals("Kaza sayısı: 3", count(R.id.tv_yatsi_namazi_kaza_sayisi));
        assertEquals(3, Database.getInstance(activity).tumKayitlar().size());
    }

    @Test
    public void rotatingAtTheAddDialogEvenMidSaveOrAtAPrayersListShowsTheCountsWithoutACrash() throws Exception {
        List<Runnable> saves = new ArrayList<>();
        // AsyncTask work is collected in the list instead of being run, so the save stays pending
        // across the recreation until saves.get(0) runs it.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);
        DialogFragment dialog = openAdd();
        pick(dialog, R.id.iv_open_date_baslangic, -2);
        pick(dialog, R.id.iv_open_date_bitis, 0);
        ((CheckBox) dialog.getView().findViewById(R.id.cb_ogle)).setChecked(true);
        save(dialog);

        // The dialog re-created without its data closes; the save begun before it ends without a crash.
        recreate();
        // The dialog is not restored after recreation, and the latest dialog is closed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("KazaAddFragment"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Running the held save after recreation must not crash. Its range from two days ago to
        // today with öğle checked stores 3 records.
        saves.get(0).run();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, Database.getInstance(activity).tumKayitlar().size());

        // The list re-created without its prayer builds no list; the counts are shown.
        click(R.id.tv_ogle_namazi);
        // Recreating while on öğle's list builds no list fragment; the counts screen is shown
        // instead.
        assertFalse(recreate().contains(KazalarListeFragment.class));
        assertEquals("Kaza sayısı: 3", count(R.id.tv_ogle_namazi_kaza_sayisi));
    }

    /** Re-creates the activity from its saved state, as after a rotation; returns the fragments that built a view. */
    private List<Class<?>> recreate() {
        Bundle state = new Bundle();
        // The steps follow the real lifecycle order, so the Bundle is filled before the old
        // activity is destroyed.
        controller.pause().stop().saveInstanceState(state).destroy();
        controller = Robolectric.buildActivity(KazalarActivity.class);
        List<Class<?>> built = new ArrayList<>();
        // The callback is registered before setup(state), so fragments restored during setup are
        // recorded. Passing false leaves out child fragments.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle saved) {
                built.add(f.getClass());
            }
        }, false);
        // setup(state) passes the saved Bundle through onCreate and the restore calls.
        activity = controller.setup(state).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return built;
    }

    /** Adds the chosen prayers from {@code from} days ago to {@code to} days ago through the add dialog. */
    private void add(int from, int to, int... prayers) throws Exception {
        DialogFragment dialog = openAdd();
        // Days are counted backwards from today: from=3 becomes an offset of -3.
        pick(dialog, R.id.iv_open_date_baslangic, -from);
        pick(dialog, R.id.iv_open_date_bitis, -to);
        for (int prayer : prayers) {
            ((CheckBox) dialog.getView().findViewById(prayer)).setChecked(true);
        }
        save(dialog);
        // The helper returns only after the dialog fragment has been removed, so counts read
        // afterwards include the save.
        CoreaSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("KazaAddFragment") == null);
    }

    private DialogFragment openAdd() {
        menu(0);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("KazaAddFragment");
    }

    private void save(DialogFragment dialog) {
        dialog.getView().findViewById(R.id.btn_save).performClick();
        // The save is followed by a positive answer to the latest dialog.
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private void pick(DialogFragment dialog, int button, int days) {
        dialog.getView().findViewById(button).performClick();
        // The date button opens a DatePickerDialog, which becomes the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries. On the 1st, an offset of -1 gives
        // the last day of the previous month.
        c.add(Calendar.DATE, days);
        // Calendar months are 0-based, and DatePickerDialog.updateDate expects the same 0-based
        // month.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private void menu(int position) {
        activity.findViewById(R.id.iv_menu_btn).performClick();
        // The popup menu's content view is a ListView, so an item is picked by its position.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an appcompat or a framework AlertDialog. The two classes share
        // no type that declares getButton, so each needs its own cast.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String count(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Uses the dd.MM.yyyy form that the list rows display.
        return new SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
    }
}
