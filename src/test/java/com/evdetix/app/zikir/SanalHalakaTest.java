/*
 * Robolectric tests of the virtual circle opened from ZikirlerActivity: its two sounds are
 * downloaded into the external cache after a confirmation, the controls play, pause, loop and stop
 * them, and the counter follows the cues in each sound. setUp gives each sound a fixed duration by
 * file name and records every MediaPlayer as it is created. The tests then move the main looper's
 * clock by hand, so playback and the counter's polling advance by exact amounts. tearDown stops
 * the server and ends the fragment's threads, so nothing carries over into the next test.
 */
package com.evdetix.app.zikir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.activity.ZikirlerActivity;
import com.evdetix.app.core.CoreaSupport;
import com.evdetix.app.fragment.zikirler.SanalHalakaFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

import standin.server.WebServer;

/** The virtual circle: the two sounds downloaded once, the player's controls, the counter at each cue. */
@RunWith(RobolectricTestRunner.class)
public class SanalHalakaTest {
    /**
     * The sounds are read from and written to this application's external cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WebServer server;
    private AppCompatActivity activity;
    /**
     * Set by the create listener to each new MediaPlayer, so it always holds the latest one. A
     * test copies it into a local before an action that may replace it.
     */
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        server = CoreaSupport.server();
        // lailahe.mp3 lasts 3 s (cues at 0.5 .. 2.5 s), zikir.mp3 2 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                source.toString().endsWith("zikir.mp3") ? 2000 : 3000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        activity = Robolectric.buildActivity(ZikirlerActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // A circle still on screen turns its ring every 5 s until its thread is interrupted: its
        // turns, posted into later tests, would move their clock on by 5 s each.
        CoreaSupport.endThreads(SanalHalakaFragment.class);
    }

    private File sound(String name) {
        // This is where the fragment keeps the sounds. The second test creates empty files here so
        // that no download is offered.
        return new File(app.getExternalCacheDir(), "Zikirler/" + name);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void play(int millis) {
        // Moves the main looper's clock, which carries both the shadow player's position and the
        // 200 ms counter polling forward by exactly this much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted, so the screen is up to date before it is read.
        Ui.idle();
    }

    @Test
    public void theSoundsAreDownloadedOnceAndTheCounterFollowsTheCues() throws Exception {
        click(R.id.btn_sanal_halaka);
        // Accepts the download prompt, whose message is diaol_18.
        Ui.answer(app.getString(R.string.diaol_18), DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The test treats the closing of the progress dialog as the end of both downloads.
        CoreaSupport.idleUntil(() -> !progress.isShowing());
        // Each cached file must be as long as the file it was fetched from.
        assertEquals(new File("stubs/data/www/zikir/lailahe.mp3").length(), sound("lailahe.mp3").length());
        assertEquals(new File("stubs/data/www/zikir/zikir.mp3").length(), sound("zikir.mp3").length());
        assertEquals(app.getString(R.string.lailahe), text(R.id.tv_halaka_name));
        // The window keeps the screen on while the circle is shown.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        click(R.id.iv_play_pause);
        assertTrue(player.isPlaying());
        // the counter is polled every 200 ms: by 1.3 s the cues at 0.5 and 1.0 s have passed
        play(1300);
        assertEquals("2", text(R.id.tv_sayac));
        click(R.id.iv_play_pause);
        // While paused, a further second of clock leaves the count at 2.
        play(1000);
        assertEquals("2", text(R.id.tv_sayac));

        // looping on: past the last cue the pass starts again and the counter keeps counting
        click(R.id.iv_loop);
        assertTrue(player.isLooping());
        click(R.id.iv_play_pause);
        // Resuming from 1.3 s, by 2.3 s the cues at 1.5 and 2.0 s add two, so the count is 4.
        play(1000);
        assertEquals("4", text(R.id.tv_sayac));
        // After 1.4 s more the position reaches 3.7 s. The cue at 2.5 s counts, the sound restarts
        // at 3.0 s, and the next pass's cue at 3.5 s counts, so the count is at least 6.
        play(1400);
        assertTrue(Integer.parseInt(text(R.id.tv_sayac)) >= 6);
        assertTrue(player.isPlaying());

        MediaPlayer playing = player;
        // Stop resets the counter and stops the player that was playing. `player` may now hold a
        // new instance, so the old one is checked.
        click(R.id.iv_stop);
        assertEquals("0", text(R.id.tv_sayac));
        assertFalse(playing.isPlaying());

        // The right arrow switches to the 2 s sound, and looping is off again on its player.
        click(R.id.iv_right);
        assertEquals(app.getString(R.string.allah), text(R.id.tv_halaka_name));
        assertFalse(player.isLooping());
        click(R.id.iv_play_pause);
        play(1000);
        assertEquals("2", text(R.id.tv_sayac));
        // The left arrow goes back to the first sound and resets the counter.
        click(R.id.iv_left);
        assertEquals(app.getString(R.string.lailahe), text(R.id.tv_halaka_name));
        assertEquals("0", text(R.id.tv_sayac));

        // leaving lets the screen sleep again; a second visit finds the sounds and asks nothing
        Dialog asked = ShadowDialog.getLatestDialog();
        // Leaving the circle clears the keep-screen-on flag.
        activity.onBackPressed();
        Ui.idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        click(R.id.btn_sanal_halaka);
        // No new dialog appears, because both files are already cached and the circle opens at
        // once.
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.lailahe), text(R.id.tv_halaka_name));
    }

    @Test
    public void changingTheSoundAndLeavingFreeThePlayersAndStopTheRing() throws Exception {
        sound("lailahe.mp3").getParentFile().mkdirs();
        // Empty files count as present, so the circle opens without a download prompt.
        assertTrue(sound("lailahe.mp3").createNewFile() && sound("zikir.mp3").createNewFile());
        click(R.id.btn_sanal_halaka);
        MediaPlayer first = player;
        click(R.id.iv_right);
        // Switching sounds releases the old player, and END is the state a released player is in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = player;
        click(R.id.iv_play_pause);
        click(R.id.iv_stop);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        MediaPlayer third = player;
        activity.onBackPressed();
        Ui.idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(third).getState());
        // Waits until no thread whose class is nested in SanalHalakaFragment is still alive, that
        // is, until the ring has stopped.
        CoreaSupport.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getEnclosingClass() == SanalHalakaFragment.class));
    }

    @Test
    public void refusingTheDownloadLeavesTheCircle() {
        click(R.id.btn_sanal_halaka);
        // Refusing the download closes the prompt without opening the circle.
        Ui.answer(app.getString(R.string.diaol_18), DialogInterface.BUTTON_NEGATIVE);
        // No fragment is left behind, the menu button is back, and nothing was written to the
        // cache.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SanalHalakaFragment"));
        assertNotNull(activity.findViewById(R.id.btn_sanal_halaka));
        assertFalse(sound("lailahe.mp3").exists());
    }
}
