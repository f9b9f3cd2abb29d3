/*
 * Robolectric tests of the activity that lists days in year tabs of a ViewPager. Picking a tab
 * moves the pager and swaps the tab markers and text colours. Each row's colour depends on how its
 * date compares with today, and tapping a row opens a DialogFragment with that day's description.
 * After each action the main looper is idled so that posted work, such as fragment transactions,
 * has run before the asserts. The last test drives DiniGunlerAdapter on its own with three days
 * built around the current date, so it holds on any day it runs.
 */
package com.evdetix.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.activity.DiniGunlerActivity;
import com.evdetix.app.adapter.DiniGunlerAdapter;
import com.evdetix.app.entity.json.DiniGunler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DiniGunlerTest {
    /**
     * Application context, used only to resolve colour resources for comparison.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolves a colour resource to the int that TextView.getCurrentTextColor() returns, using the
     * getColor overload that takes no theme.
     */
    private int color(int id) {
        return app.getResources().getColor(id);
    }

    @Test
    public void yearTabsListTheDaysGreyPastAndATapShowsTheDescription() {
        DiniGunlerActivity activity = Robolectric.buildActivity(DiniGunlerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.vp_dini_gunler);
        TextView tab4 = activity.findViewById(R.id.tv_tab_4);
        // The fourth tab is labelled 2025, so selecting it must move the zero-based pager to item
        // 3.
        assertEquals("2025", tab4.getText().toString());

        tab4.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 4 maps to pager index 3: only its marker is visible, and only its text uses
        // colorWight while the others stay colorGray.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_tab_4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_tab_1).getVisibility());
        assertEquals(color(R.color.colorWight), tab4.getCurrentTextColor());
        assertEquals(color(R.color.colorGray), ((TextView) activity.findViewById(R.id.tv_tab_1)).getCurrentTextColor());

        // The pager's children are searched rather than indexed. The chosen list is the one whose
        // first day's Gregorian date ends in 2025; if no child matches, list stays null and the
        // assertNotNull below fails.
        ListView list = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView lv = pager.getChildAt(i).findViewById(R.id.lv_list);
            if (((DiniGunlerAdapter) lv.getAdapter()).getMyList().get(0).getMiladi_tarih().endsWith("2025")) list = lv;
        }
        assertNotNull(list);
        // A fresh row is inflated from the adapter with no recycled view, so its content is
        // checked apart from what the ListView has laid out.
        View row = list.getAdapter().getView(0, null, list);
        TextView name = row.findViewById(R.id.tv_dini_gun);
        assertEquals("Üç Ayların Başlangıcı", name.getText().toString());
        // The Gregorian year field carries a leading space as part of its text.
        assertEquals(" 2025", ((TextView) row.findViewById(R.id.tv_miladi_yil)).getText().toString());
        // Every 2025 day is past by now, so it is drawn grey.
        assertEquals(color(R.color.colorGray), name.getCurrentTextColor());

        // Position 2 and id 2 go to the list's item click listener. The dialog's text is then
        // compared with the adapter's own third day, so no description is hard-coded.
        list.performItemClick(row, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment is looked up by its tag. If it was not added, the next line throws
        // rather than failing an assert.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DiniGunlerDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
        TextView aciklama = dialog.getDialog().findViewById(R.id.tv_aciklama);
        assertEquals(((DiniGunlerAdapter) list.getAdapter()).getMyList().get(2).getAciklama(), aciklama.getText().toString());
    }

    @Test
    public void aDescriptionRecreatedByARotationCloses() {
        // The controller is kept so that recreate() can put the activity through a configuration
        // change, as a rotation does.
        ActivityController<DiniGunlerActivity> controller = Robolectric.buildActivity(DiniGunlerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // findViewById returns the first lv_list in the view tree, so the tap lands on whichever
        // year page that is.
        ListView list = controller.get().findViewById(R.id.lv_list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // After recreation, no fragment with the dialog's tag may remain, and the dialog that was
        // showing must be closed.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("DiniGunlerDialogFragment"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pastDaysAreGreyTodayIsHighlightedAndComingDaysKeepTheirColour() {
        // Builds yesterday, today and tomorrow (offsets -1, 0 and 1 days) as dd MMMM yyyy strings
        // with Turkish month names. The rows therefore fall before, on and after today whatever
        // date the test runs.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", new Locale("tr"));
        List<DiniGunler> days = new ArrayList<>();
        for (int offset = -1; offset <= 1; offset++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, offset);
            // Each day gets a distinct name ("Gün -1", "Gün 0", "Gün 1") and an empty description.
            days.add(new DiniGunler("1 Receb 1448", format.format(day.getTime()), "Pazartesi", "Gün " + offset, ""));
        }
        DiniGunlerAdapter adapter = new DiniGunlerAdapter(app, days);
        // Expected colours by row: past gives colorGray, today gives colorGunes, and a coming day
        // gives content_text.
        int[] expected = {color(R.color.colorGray), color(R.color.colorGunes), color(R.color.content_text)};
        for (int i = 0; i < 3; i++) {
            // A null parent is passed, so each row is inflated on its own. The "row i" message
            // names the row that fails.
            TextView name = adapter.getView(i, null, null).findViewById(R.id.tv_dini_gun);
            assertEquals("row " + i, expected[i], name.getCurrentTextColor());
        }
    }
}
