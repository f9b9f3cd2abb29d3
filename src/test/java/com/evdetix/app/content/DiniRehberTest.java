/*
 * Robolectric tests of the guide screen. Its three-topic list leads either to headings,
 * sub-headings and then a paged or plain text with font and share buttons, or to suras shown in
 * three tabs with an audio player. A local web server is started before each test, and the sura
 * audio is downloaded from it into the external cache and played through MediaPlayer.
 * ShadowMediaPlayer gives any source a fixed duration, and every player created is collected so a
 * test can ask whether any is playing. One test swaps in a NamazViewChildFragment whose sound is
 * not served, to check the failed-download path.
 */
package com.evdetix.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.activity.DiniRehberActivity;
import com.evdetix.app.core.CoreaSupport;
import com.evdetix.app.fragment.dinirehber.NamazViewChildFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class DiniRehberTest {
    /**
     * Started in setUp and stopped in tearDown, unless a test has already stopped it and set it to
     * null.
     */
    private WebServer server;
    private ActivityController<DiniRehberActivity> controller;
    private DiniRehberActivity activity;
    /**
     * Every MediaPlayer created during the test, filled by the create listener registered in
     * setUp.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = WebServer.start();
        // Any data source reports a 1000 ms duration and no preparation delay, so preparing and
        // starting succeed without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Records each player as it is created, so playing() can check all of them, including ones
        // made after a pause.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = Robolectric.buildActivity(DiniRehberActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The null check covers the sura test, which stops the server itself and clears the field.
        if (server != null) server.stop();
    }

    private void tapTopic(int position) {
        ListView list = activity.findViewById(R.id.lv_dini_rehber);
        // Clicks the row view itself, unlike DualarTest.tap, which goes through the ListView's
        // item click.
        list.getAdapter().getView(position, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page at the pager's current item (a smooth scroll to it is not drawn here). */
    private View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages sit side by side, page n starting at n times the pager width. For example,
            // item 1 of a 320 px pager is the child whose left edge is 320.
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) return child;
        }
        // No child starts at the current item's offset, so no page can be checked.
        throw new AssertionError("no page shown");
    }

    private boolean playing() {
        for (MediaPlayer player : players) {
            // Only a player in STARTED state counts as playing; a paused, stopped or idle one does
            // not.
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }

    /** Taps play and waits for the download task to end (the progress dialog it shows goes away). */
    private void play() throws InterruptedException {
        activity.findViewById(R.id.iv_play).performClick();
        // The dialog is taken right after the click, so it is the progress dialog that the click
        // opened. idleUntil keeps going until that dialog is dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        CoreaSupport.idleUntil(() -> !progress.isShowing());
    }

    private int icon() {
        // Returns the resource id that the play button's current drawable was created from, so the
        // icon can be compared with ic_play or ic_pause.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void topicHeadingsAndSubHeadingsOpenAsPagerOrTextWithShareAndFontSize() {
        // The guide starts at its three-topic list.
        assertEquals(3, ((ListView) activity.findViewById(R.id.lv_dini_rehber)).getCount());
        tapTopic(0);
        assertEquals("Abdest", text(R.id.tv_topic));
        DualarTest.tap(activity.findViewById(R.id.lv_genel_baslik), 0);
        assertEquals("Abdestin Alınışı", text(R.id.tv_topic));
        ListView subs = activity.findViewById(R.id.lv_alt_baslik);
        assertEquals("Abdest Nasıl Alınır", DualarTest.row(subs, 1, R.id.baslik));

        DualarTest.tap(subs, 1);
        ViewPager pager = activity.findViewById(R.id.vp_page);
        // Jumps to page 1 without a smooth scroll, so page() can find it at once.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The counter reads "2/3": the second of three pages.
        assertEquals("2/3", ((TextView) page(pager).findViewById(R.id.tv_page_view)).getText().toString());
        assertEquals("Eller, Ağız ve Burun", ((TextView) page(pager).findViewById(R.id.tv_alt_alt_topic)).getText().toString());
        activity.findViewById(R.id.iv_font_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        // As in the story screen, one font-up tap means 19sp in pixels. Here it is checked on the
        // text of the current page.
        assertEquals(19 * sp, ((TextView) page(pager).findViewById(R.id.tv_text)).getTextSize(), 0.01);
        activity.findViewById(R.id.iv_paylas).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text starts with the current page's title, a blank line, then that page's
        // text.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Eller, Ağız ve Burun\n\nEller bileklere"));

        activity.findViewById(R.id.iv_back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sub-heading 0 opens a plain text instead of a pager.
        DualarTest.tap(activity.findViewById(R.id.lv_alt_baslik), 0);
        assertEquals("Abdestin Farzları", text(R.id.tv_topic));
        assertTrue(text(R.id.tv_alt_baslik_text).startsWith("Abdestin farzı dörttür"));
        activity.findViewById(R.id.iv_font_up).performClick();
        assertEquals(19 * sp, ((TextView) activity.findViewById(R.id.tv_alt_baslik_text)).getTextSize(), 0.01);
    }

    @Test
    public void aSuraShowsThreeTabsAndDownloadsCachesAndPlaysItsAudio() throws Exception {
        tapTopic(1);
        assertEquals("Namaz Sureleri", text(R.id.tv_topic));
        // The first sura opens on its first tab, with the text starting
        // "Bismillâhirrahmânirrahîm".
        DualarTest.tap(activity.findViewById(R.id.lv_namaz_view), 0);
        assertEquals("Fâtiha Suresi", text(R.id.tv_topic));
        ViewPager pager = activity.findViewById(R.id.vp_page);
        assertTrue(((TextView) page(pager).findViewById(R.id.tv_text)).getText().toString().startsWith("Bismillâhirrahmânirrahîm"));
        // The third tab moves the pager to index 2, shows only its own marker, and holds the
        // Arabic text with the play button.
        activity.findViewById(R.id.tv_tab_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_tab_3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_tab_1).getVisibility());
        assertTrue(((TextView) page(pager).findViewById(R.id.tv_text)).getText().toString().startsWith("بِسْمِ اللَّهِ"));
        assertEquals(R.drawable.ic_play, icon());

        play();
        // The audio is cached as DiniRehber/fatiha.mp3 under the external cache dir. Its length
        // equals that of the file the server serves, so the whole file was written.
        File cached = new File(activity.getExternalCacheDir(), "DiniRehber/fatiha.mp3");
        assertEquals(new File("stubs/data/www/dini_rehber/fatiha.mp3").length(), cached.length());
        assertTrue(playing());
        assertEquals(R.drawable.ic_pause, icon());

        // A second tap on the same button pauses: no player is left in STARTED state and the icon
        // goes back to ic_play.
        activity.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(playing());
        assertEquals(R.drawable.ic_play, icon());

        // Played again from the cache, with the server gone.
        server.stop();
        // Nulled so that tearDown does not stop the server a second time. The next play can then
        // only be served from the cached file.
        server = null;
        play();
        assertTrue(playing());
    }

    /** Recreates the activity (as a rotation does) and checks that the topic list is back. */
    private void recreateToTheTopics() {
        // recreate() returns the controller, and get() gives the new activity. The field is
        // updated so that later helpers look up views on the new one.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ListView) activity.findViewById(R.id.lv_dini_rehber)).getCount());
    }

    @Test
    public void everyScreenRecreatedByARotationGivesWayToTheTopicList() {
        // Each step goes one screen deeper and then recreates. In turn this covers topic 0's
        // headings, its sub-heading list, the paged text and the plain text, then topic 1's sura
        // list and a sura.
        tapTopic(0);
        recreateToTheTopics();
        tapTopic(0);
        DualarTest.tap(activity.findViewById(R.id.lv_genel_baslik), 0);
        recreateToTheTopics();
        tapTopic(0);
        DualarTest.tap(activity.findViewById(R.id.lv_genel_baslik), 0);
        DualarTest.tap(activity.findViewById(R.id.lv_alt_baslik), 1);
        recreateToTheTopics();
        tapTopic(0);
        DualarTest.tap(activity.findViewById(R.id.lv_genel_baslik), 0);
        DualarTest.tap(activity.findViewById(R.id.lv_alt_baslik), 0);
        recreateToTheTopics();
        tapTopic(1);
        recreateToTheTopics();
        tapTopic(1);
        DualarTest.tap(activity.findViewById(R.id.lv_namaz_view), 0);
        recreateToTheTopics();
    }

    @Test
    public void aFailedDownloadLeavesNothingCachedAndPlaysNothing() throws Exception {
        // The fragment is built straight from a map with "isim" and "ses" entries. Here the sound
        // "yok" would be cached as yok.mp3, as fatiha.mp3 is for the first sura.
        Map<String, Object> map = new HashMap<>();
        map.put("isim", "Yok");
        map.put("ses", "yok");
        // The fragment is put into main_container directly, bypassing the topic list.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new NamazViewChildFragment(map)).commit();
        shadowOf(Looper.getMainLooper()).idle();
        play();
        // The failed download leaves no file, not even a partial one, and no player is started.
        assertFalse(new File(activity.getExternalCacheDir(), "DiniRehber/yok.mp3").exists());
        assertFalse(playing());
    }
}
