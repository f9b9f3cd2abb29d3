/*
 * Robolectric tests of the prayers screen, which shows headings, then sub-headings, then prayers
 * in the same lv_dualar ListView, with a back button and an ad container. row and tap are
 * package-private static helpers that DiniHikayeTest and DiniRehberTest use too. Recreating the
 * activity at a deeper level brings back the headings.
 */
package com.evdetix.app.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.activity.DualarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DualarTest {

    /**
     * Inflates a fresh row at the position, with no recycled view, and returns the text of one
     * TextView in it.
     */
    static String row(ListView list, int position, int textId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    static void tap(ListView list, int position) {
        // Passes the position as both position and id, then idles the main looper so that the
        // click's posted effects are done before the caller asserts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headingThenSubHeadingShowsItsPrayers() {
        DualarActivity activity = Robolectric.buildActivity(DualarActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lv_dualar);
        assertEquals(2, list.getCount());
        assertEquals("Kur'an'dan Dualar", row(list, 0, R.id.baslik));
        // After setup the ad container holds exactly one child.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ll_admob)).getChildCount());

        tap(list, 0);
        // The list is looked up again after each tap, so the test reads whichever ListView now
        // carries the id.
        list = activity.findViewById(R.id.lv_dualar);
        assertEquals("Kur'an'dan Dualar", ((TextView) activity.findViewById(R.id.tv_baslik)).getText().toString());
        assertEquals(2, list.getCount());
        assertEquals("Peygamberlerin Duaları", row(list, 1, R.id.baslik));

        tap(list, 1);
        list = activity.findViewById(R.id.lv_dualar);
        assertEquals("Peygamberlerin Duaları", ((TextView) activity.findViewById(R.id.tv_baslik)).getText().toString());
        assertEquals(2, list.getCount());
        assertEquals("رَبِّ زِدْنِي عِلْمًا", row(list, 1, R.id.tv_arapcasi));
        assertEquals("Rabbim! İlmimi artır.", row(list, 1, R.id.tv_meali));
        // The trailing space is part of the shown source text.
        assertEquals("Tâhâ Suresi, 114 ", row(list, 1, R.id.tv_soyleyen));

        // Back returns one level, to the sub-headings, whose title is the heading that was tapped.
        activity.findViewById(R.id.iv_back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kur'an'dan Dualar", ((TextView) activity.findViewById(R.id.tv_baslik)).getText().toString());
    }

    @Test
    public void subHeadingsOrPrayersRecreatedByARotationGiveWayToTheHeadings() {
        ActivityController<DualarActivity> controller = Robolectric.buildActivity(DualarActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating from the sub-headings level must bring back the headings.
        tap(controller.get().findViewById(R.id.lv_dualar), 0);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kur'an'dan Dualar", row(controller.get().findViewById(R.id.lv_dualar), 0, R.id.baslik));

        // Here the test goes down to the prayers level before recreating, and expects the headings
        // again.
        tap(controller.get().findViewById(R.id.lv_dualar), 0);
        tap(controller.get().findViewById(R.id.lv_dualar), 1);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kur'an'dan Dualar", row(controller.get().findViewById(R.id.lv_dualar), 0, R.id.baslik));
    }
}
