/*
 * Drives the shared-dhikr screens of ZikirlerActivity. setUp stores another participant and a
 * counter of 11 in lap 2 for Sübhanallah, adds a Google account, opens the activity, presses the
 * online button, completes sign-in and keeps the uid. Counts and laps are stored as strings under
 * Zikirs/<id>/icerik/zikir, and joining writes is_katil under Zikirs/<id>/Users/<uid>. The tests
 * join, enter the counter screen and tap btn_okudum, then check the screen, the stored document
 * and what a second listener receives, including the lap rollover and leaving.
 */
package com.evdetix.app.zikir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.activity.ZikirlerActivity;
import com.evdetix.app.data.Dao;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The shared dhikrs: participants and percentage, join and leave, shared counting, rollover. */
@RunWith(RobolectricTestRunner.class)
public class OnlineZikirTest {
    /**
     * Collects every MediaPlayer the activity creates, in order, so a test can check the state of
     * a player after leaving its screen.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<ZikirlerActivity> controller;
    private AppCompatActivity activity;
    private String uid;

    @Before
    public void setUp() {
        // Every media source reports a 200 ms duration and no preparation delay, so players
        // prepare without real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // another participant has joined Sübhanallah and brought it to 11 in lap 2
        Ui.write("Zikirs/subhanallah/Users/other", map("is_katil", true));
        Ui.write("Zikirs/subhanallah/icerik/zikir", map("guncel_zikir", "11", "guncel_tur", "2"));
        Ui.addGoogleAccount("ayse.yilmaz@example.com");
        controller = Robolectric.buildActivity(ZikirlerActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.btn_online).performClick();
        Ui.returnFromGoogleSignIn(activity, "ayse.yilmaz@example.com");
        uid = Dao.getInstance().getmAuth().getUid();
    }

    /**
     * Builds a map from alternating key and value arguments. Each key must be a String, and an odd
     * argument count throws on the last key.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Returns a freshly built row for the dhikr with this title, or fails with an AssertionError
     * if it is not listed.
     */
    private View row(String title) {
        ListView list = activity.findViewById(R.id.lv_zikirler_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = Ui.row(list, i);
            if (text(row, R.id.tv_baslik).equals(title)) {
                return row;
            }
        }
        throw new AssertionError(title + " is not listed");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aJoinedUserCountsTogetherWithOthersAndTheLapRollsOver() {
        assertEquals(5, ((ListView) activity.findViewById(R.id.lv_zikirler_list)).getAdapter().getCount());
        View row = row("Sübhanallah");
        // One participant is the seeded one. 11 of 33 is 33.3 %, shown as "% 33". Before joining,
        // the button reads Katıl and the enter icon is hidden.
        assertEquals("1", text(row, R.id.tv_katilimci_sayisi));
        assertEquals("11/33", text(row, R.id.tv_guncel_zikir));
        assertEquals("% 33", text(row, R.id.tv_yuzde));
        assertEquals("2", text(row, R.id.tv_tur));
        assertEquals("Katıl", text(row, R.id.btn_katil));
        assertEquals(View.GONE, row.findViewById(R.id.iv_enter).getVisibility());

        // Joining switches the button to Ayrıl, raises the count to 2, stores is_katil true and
        // shows the enter icon.
        row.findViewById(R.id.btn_katil).performClick();
        Ui.idle();
        assertEquals("Ayrıl", text(row, R.id.btn_katil));
        assertEquals("2", text(row, R.id.tv_katilimci_sayisi));
        assertEquals(true, Ui.document("Zikirs/subhanallah/Users/" + uid).get("is_katil"));

        row.findViewById(R.id.iv_enter).performClick();
        Ui.idle();
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.tv_katilimci_sayisi));
        // what the other participant's screen hears
        List<String> heard = new ArrayList<>();
        // A second snapshot listener on the counter document stands for the other participant's
        // screen. It receives the current value first, and then each change.
        FirebaseFirestore.getInstance().collection("Zikirs").document("subhanallah").collection("icerik").document("zikir")
                .addSnapshotListener((value, error) -> heard.add((String) value.getData().get("guncel_zikir")));
        Ui.idle();
        // One tap raises 11 to 12, both on this screen and in the last value the listener
        // received.
        activity.findViewById(R.id.btn_okudum).performClick();
        Ui.idle();
        assertEquals("12/33", text(activity.getWindow().getDecorView(), R.id.tv_guncel_zikir));
        assertEquals("12", heard.get(heard.size() - 1));

        // the other participant counts on to 32; this screen follows, and its tap closes the lap
        Ui.write("Zikirs/subhanallah/icerik/zikir", map("guncel_zikir", "32", "guncel_tur", "2"));
        assertEquals("32/33", text(activity.getWindow().getDecorView(), R.id.tv_guncel_zikir));
        // A tap at 32 reaches 33, which closes the lap: the counter resets to 0 and the lap
        // becomes 3, stored as the strings "0" and "3".
        activity.findViewById(R.id.btn_okudum).performClick();
        Ui.idle();
        assertEquals("0/33", text(activity.getWindow().getDecorView(), R.id.tv_guncel_zikir));
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.tv_tur));
        assertEquals(map("guncel_zikir", "0", "guncel_tur", "3"), Ui.document("Zikirs/subhanallah/icerik/zikir"));

        activity.onBackPressed();
        Ui.idle();
        // The row is looked up again after going back. Leaving then sets is_katil false and drops
        // the count back to 1.
        row = row("Sübhanallah");
        assertEquals("Ayrıl", text(row, R.id.btn_katil));
        row.findViewById(R.id.btn_katil).performClick();
        Ui.idle();
        assertEquals("Katıl", text(row, R.id.btn_katil));
        assertEquals("1", text(row, R.id.tv_katilimci_sayisi));
        assertEquals(false, Ui.document("Zikirs/subhanallah/Users/" + uid).get("is_katil"));
    }

    @Test
    public void aDhikrNobodyHasCountedYetStartsAtZeroInLapOne() {
        View row = row("Estağfirullah");
        // With no counter stored, the dhikr starts at 0 of 100 in lap 1, and the first tap stores
        // "1" and "1".
        assertEquals("0/100", text(row, R.id.tv_guncel_zikir));
        assertEquals("1", text(row, R.id.tv_tur));
        row.findViewById(R.id.btn_katil).performClick();
        row.findViewById(R.id.iv_enter).performClick();
        Ui.idle();
        activity.findViewById(R.id.btn_okudum).performClick();
        Ui.idle();
        assertEquals(map("guncel_zikir", "1", "guncel_tur", "1"), Ui.document("Zikirs/estagfirullah/icerik/zikir"));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.tv_guncel_zikir).equals("1/100"));
    }

    /**
     * Joins the dhikr and then opens its counter screen, idling after each step so the join has
     * completed before entering.
     */
    private void enter(String title) {
        View row = row(title);
        row.findViewById(R.id.btn_katil).performClick();
        Ui.idle();
        row.findViewById(R.id.iv_enter).performClick();
        Ui.idle();
    }

    @Test
    public void tapsMadeBeforeTheCounterIsReadBackAllCount() {
        enter("Sübhanallah");
        // Three taps are made without idling, and all three must land: 11 + 3 = 14.
        activity.findViewById(R.id.btn_okudum).performClick();
        activity.findViewById(R.id.btn_okudum).performClick();
        activity.findViewById(R.id.btn_okudum).performClick();
        Ui.idle();
        assertEquals(map("guncel_zikir", "14", "guncel_tur", "2"), Ui.document("Zikirs/subhanallah/icerik/zikir"));
        assertEquals("14/33", text(activity.getWindow().getDecorView(), R.id.tv_guncel_zikir));
    }

    @Test
    public void aLeftDhikrNoLongerFollowsTheCounterAndFreesItsSound() {
        enter("Sübhanallah");
        // Keeps the counter view of the screen that is about to close. A later write of 20 must
        // leave it at 11, and the first player must have reached END.
        TextView counter = activity.findViewById(R.id.tv_guncel_zikir);
        activity.onBackPressed();
        Ui.idle();
        Ui.write("Zikirs/subhanallah/icerik/zikir", map("guncel_zikir", "20", "guncel_tur", "2"));
        assertEquals("11/33", counter.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void aDhikrSurvivesTheActivityBeingRecreated() {
        enter("Sübhanallah");
        // The activity is recreated while the counter screen is open.
        controller.recreate();
        activity = controller.get();
        Ui.idle();
        // the activity's first screen is back in place
        assertNotNull(activity.findViewById(R.id.btn_online));
    }
}
