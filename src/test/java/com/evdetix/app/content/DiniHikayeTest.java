/*
 * Robolectric tests of the stories screen: a three-item list whose rows open a story in the same
 * activity, with buttons to enlarge the text, share it and go back to the list. Reading and
 * tapping rows reuse the static helpers in DualarTest. Recreating the activity while a story is
 * open brings back the list.
 */
package com.evdetix.app.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.activity.DiniHikayeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DiniHikayeTest {

    @Test
    public void theListOpensAStoryToReadShareAndEnlarge() {
        DiniHikayeActivity activity = Robolectric.buildActivity(DiniHikayeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lv_dini_hikaye);
        assertEquals(3, list.getCount());
        // Row 1 is the second story, so tapping it below must open that story.
        assertEquals("Mağara Arkadaşları", DualarTest.row(list, 1, R.id.tv_topic));

        DualarTest.tap(list, 1);
        assertEquals("Mağara Arkadaşları", ((TextView) activity.findViewById(R.id.tv_topic)).getText().toString());
        TextView text = activity.findViewById(R.id.tv_alt_baslik_text);
        assertEquals(true, text.getText().toString().startsWith("İnançlarından dolayı"));

        activity.findViewById(R.id.iv_font_up).performClick();
        // One tap of font-up makes the text 19sp. getTextSize() is in pixels, so the expected
        // value is 19 × scaledDensity, with a tolerance of 0.01 px.
        assertEquals(19 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

        activity.findViewById(R.id.iv_paylas).performClick();
        // The share button starts a chooser. The Intent actually shared is read from the chooser's
        // EXTRA_INTENT.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a blank line, then the story body.
        assertEquals("Mağara Arkadaşları\n\n" + text.getText(), shared.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.iv_back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ListView) activity.findViewById(R.id.lv_dini_hikaye)).getCount());
    }

    @Test
    public void anOpenStoryRecreatedByARotationGivesWayToTheList() {
        ActivityController<DiniHikayeActivity> controller = Robolectric.buildActivity(DiniHikayeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DualarTest.tap(controller.get().findViewById(R.id.lv_dini_hikaye), 1);
        // After the rotation-like recreate, the three-item list must be back.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ListView) controller.get().findViewById(R.id.lv_dini_hikaye)).getCount());
    }
}
