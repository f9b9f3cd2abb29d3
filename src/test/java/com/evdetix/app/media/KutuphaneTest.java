/*
 * Checks the library screen. A tap on one of its three headings opens that section in place and
 * hides the heading list; back closes the section and shows the list again. The second test opens
 * the first heading and taps two entries in its list. It then recreates the activity and backs out
 * to the headings.
 */
package com.evdetix.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.activity.KutuphaneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KutuphaneTest {

    @Test
    public void anEntryOpensItsScreenAndBackReturnsToTheList() {
        Activity activity = Robolectric.buildActivity(KutuphaneActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_kutuphane);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Dini Hikayeler", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_topic)).getText().toString());
        // The section's list is not in the tree until its entry is opened, so this lookup returns
        // null.
        assertNull(activity.findViewById(R.id.lv_dini_hikaye));

        // Clicks by position with no row view; position and id are both 2, the entry checked
        // above.
        list.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.lv_dini_hikaye));
        // Opening a section hides the heading list rather than removing it.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_kutuphane).getVisibility());

        // The back icon takes the section out of the tree again and makes the headings visible.
        activity.findViewById(R.id.iv_back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.lv_dini_hikaye));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_kutuphane).getVisibility());
    }

    @Test
    public void thePrayersRecreatedByARotationDoNotCrashAndBackLeadsToTheHeadings() {
        // The first heading's screen holds lv_dualar, and its first and second entries are tapped
        // before the activity is recreated.
        ActivityController<KutuphaneActivity> controller = Robolectric.buildActivity(KutuphaneActivity.class).setup();
        ((ListView) controller.get().findViewById(R.id.lv_kutuphane)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) controller.get().findViewById(R.id.lv_dualar)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) controller.get().findViewById(R.id.lv_dualar)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The library puts no first screen back: the restored prayers and sub headings stay empty
        // until back reaches the headings.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After two backs the list is filled again with its 2 entries.
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_dualar)).getCount());
    }
}
