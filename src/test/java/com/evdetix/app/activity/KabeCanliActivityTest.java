/*
 * A Robolectric test that runs the live-stream screen against a local WebServer. It expects the
 * screen's YouTubePlayerView to receive the video id "kabeCanli01" from that server. The server is
 * stopped in finally, so a failed assertion does not leave it running.
 */
package com.evdetix.app.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.core.CoreaSupport;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class KabeCanliActivityTest {

    @Test
    public void thePlayerIsGivenTheVideoIdFromTheServer() throws Exception {
        WebServer server = WebServer.start();
        try {
            KabeCanliActivity activity = Robolectric.buildActivity(KabeCanliActivity.class).setup().get();
            YouTubePlayerView player = activity.findViewById(R.id.yp_live);
            // In this test environment the player view's first child is a TextView showing the id
            // it was given. Its text stays empty until the asynchronous fetch delivers the id.
            TextView screen = (TextView) player.getChildAt(0);
            CoreaSupport.idleUntil(() -> screen.getText().length() > 0);
            assertEquals("kabeCanli01", screen.getText().toString());
        } finally {
            server.stop();
        }
    }
}
