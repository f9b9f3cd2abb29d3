/*
 * Runs RadioService and DiniRadioActivity together under Robolectric, with the station list and
 * streams served by server(), and checks that the screen's buttons and the foreground
 * notification's actions drive the same playback. setUp starts the service, registers its binder
 * so the screen's bind reaches it, opens the screen and waits until station 0 plays. The
 * MediaPlayer made by the app is caught through ShadowMediaPlayer's create listener, so assertions
 * follow whichever player is current. Stations are counted from 0 here and from 1 in the stream
 * paths.
 */
package com.evdetix.app.core;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.activity.DiniRadioActivity;
import com.evdetix.app.radio.RadioControl;
import com.evdetix.app.servis.RadioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.WebServer;

import static com.evdetix.app.core.CoreaSupport.fresh;
import static com.evdetix.app.core.CoreaSupport.idleUntil;
import static com.evdetix.app.core.CoreaSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The radio, its stations from the stand-in server, its controls on the screen and in the notification. */
@RunWith(RobolectricTestRunner.class)
public class RadioJobsTest {
    /**
     * Expected titles in station order; index i plays the stream numbered i + 1.
     */
    private static final String[] STATIONS = {"Diyanet Radyo (stand-in)", "Kuran Radyo (stand-in)", "İlahi Radyo (stand-in)"};
    private final Application app = RuntimeEnvironment.getApplication();
    private WebServer server;
    /**
     * Replaced whenever the app creates a player, so after a skip it is the new station's player.
     */
    private MediaPlayer player;
    private ServiceController<RadioService> controller;
    private DiniRadioActivity activity;

    @Before
    public void setUp() throws Exception {
        fresh();
        // The flag is static, so it keeps its value from an earlier test in the same JVM; clearing
        // it makes this test's screen bind again.
        RadioControl.mServiceBound = false;
        server = server();
        // Every stream is given a 60 s clip, so a player can reach STARTED without ending at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        open();
        // Every test begins with station 0 playing.
        waitForStation(0);
    }

    /** The service, started as RadioControl starts it, answers the bind of the screen opened here. */
    private void open() {
        // Start id 1 is used here; the stop in the first test is delivered later with start id 2.
        controller = Robolectric.buildService(RadioService.class, new Intent(app, RadioService.class).putExtra("isOpen", true)).create().startCommand(0, 1);
        // Without this, the screen's bindService would reach no binder and the screen could not
        // drive the service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), controller.get().onBind(null));
        activity = Robolectric.buildActivity(DiniRadioActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_radiolar)).getText().toString();
    }

    private Notification notification() {
        // The notification the service last posted while in the foreground.
        return shadowOf(controller.get()).getLastForegroundNotification();
    }

    /**
     * Action titles in the notification's order; the second one is Pause or Play depending on
     * state.
     */
    private List<String> actions() {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : notification().actions) titles.add(action.title.toString());
        return titles;
    }

    /** Waits until the station plays: its name on the screen and in the notification, its stream in the player. */
    private void waitForStation(int i) throws InterruptedException {
        // The player may still be null before the first station loads, so all three conditions are
        // checked on each pass.
        idleUntil(() -> title().equals(STATIONS[i]) && player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        // The player's data source must be the stream path numbered i + 1 on the local server.
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8089/radyo/radyo" + (i + 1) + ".mp3"), shadowOf(player).getDataSource());
        assertEquals(STATIONS[i], notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** Taps the notification's action, delivered to its receiver as the system does. */
    private void tapAction(String title) throws Exception {
        // indexOf gives -1 for a title that is not there, which fails with an index exception; the
        // saved intent names the receiver class, which is created and called directly as the
        // system would.
        Intent intent = shadowOf(notification().actions[actions().indexOf(title)].actionIntent).getSavedIntent();
        ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(app, intent);
    }

    @Test
    public void stationsPlayPauseSkipWithWrapAndTheNotificationControls() throws Exception {
        // While playing, the second action offers Pause.
        assertEquals(Arrays.asList("Previous", "Pause", "Stop", "Next"), actions());
        activity.findViewById(R.id.iw_play).performClick();
        assertEquals(app.getString(R.string.duraklatildi), title());
        // Pausing releases the player (state END) rather than pausing it, and the title shows the
        // paused text.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(Arrays.asList("Previous", "Play", "Stop", "Next"), actions());
        activity.findViewById(R.id.iw_play).performClick();
        waitForStation(0);

        // Left from station 0 wraps to the last one, 2; right from 2 wraps back to 0.
        activity.findViewById(R.id.iv_left).performClick();
        waitForStation(2);
        activity.findViewById(R.id.iv_right).performClick();
        waitForStation(0);

        // Next goes from 0 to 1, then Previous goes back to 0.
        tapAction("Next");
        waitForStation(1);
        tapAction("Previous");
        waitForStation(0);
        tapAction("Pause");
        assertEquals(app.getString(R.string.duraklatildi), title());
        tapAction("Play");
        waitForStation(0);
        tapAction("Stop");
        // The Stop action starts the service with a stop intent, which is not run on its own here,
        // so the last started-service intent is delivered with start id 2.
        Intent stop = shadowOf(app).getAllStartedServices().get(shadowOf(app).getAllStartedServices().size() - 1);
        controller.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        // Stopping also finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skippingWhilePausedPlaysAndKeepsThePauseControl() throws Exception {
        activity.findViewById(R.id.iw_play).performClick();
        // Skipping right while paused moves to station 1 and starts it playing.
        activity.findViewById(R.id.iv_right).performClick();
        waitForStation(1);
        assertEquals(Arrays.asList("Previous", "Pause", "Stop", "Next"), actions());
        // the next tap pauses the station that plays
        activity.findViewById(R.id.iw_play).performClick();
        assertEquals(app.getString(R.string.duraklatildi), title());
    }

    @Test
    public void anUnreachableStationListLeavesThePlayControl() throws Exception {
        // With the server down, the reopened screen cannot load its station list.
        server.stop();
        // setUp already opened a screen, so the state is reset and the static flag cleared again
        // before the second open.
        fresh();
        RadioControl.mServiceBound = false;
        open();
        // With no list to play, the title settles on the paused text and the Play control stays.
        idleUntil(() -> title().equals(app.getString(R.string.duraklatildi)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iw_play).getVisibility());
        assertEquals(Arrays.asList("Previous", "Play", "Stop", "Next"), actions());
    }
}
