/*
 * Drives the greeting-card activity under Robolectric. The topic list fills in asynchronously, and
 * a click on a topic replaces it with that topic's card list. Sharing a card leaves a file in the
 * external cache and starts a chooser whose stream is the captured image. Each test starts a
 * WebServer in setUp; tearDown stops it and resets Glide, so no server or image-loading state
 * carries into the next test.
 */
package com.evdetix.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdetix.app.R;
import com.evdetix.app.activity.TebrikKartlariActivity;
import com.evdetix.app.core.CoreaSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;

import standin.server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class TebrikKartlariTest {
    private WebServer server;

    @Before
    public void setUp() throws Exception {
        server = WebServer.start();
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide singleton, so it is torn down here to keep its cached images
        // and executors out of the next test.
        Glide.tearDown();
        server.stop();
    }

    @Test
    public void topicsFromTheWindows1254ListingOpenTheirCardsWhichShareWithTheWatermark() throws Exception {
        Activity activity = Robolectric.buildActivity(TebrikKartlariActivity.class).setup().get();
        ListView topics = activity.findViewById(R.id.lv_tebrik_kart_topic);
        // The adapter appears only once the listing has loaded, so the test polls for it; reading
        // the count first would fail on a null adapter.
        CoreaSupport.idleUntil(() -> topics.getAdapter() != null);
        assertEquals(3, topics.getAdapter().getCount());
        assertEquals("Kandil Gecesi Şerefli Olsun", text(topics, 2, R.id.tv_topic));

        // Position 0 is the first topic. The child list appearing is the sign that the cards have
        // replaced the topics, and the header then shows that topic's title.
        topics.performItemClick(null, 0, 0);
        CoreaSupport.idleUntil(() -> activity.findViewById(R.id.lv_tebrik_kart_child) != null);
        assertEquals("Ramazan Bayramı", ((TextView) activity.findViewById(R.id.tv_topic)).getText().toString());
        ListView cards = activity.findViewById(R.id.lv_tebrik_kart_child);
        assertEquals(2, cards.getAdapter().getCount());

        // The permission is granted before the click so that the share's write to external storage
        // is allowed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The capture is armed before the click, so the first image the share produces is recorded
        // into shared.
        ByteArrayOutputStream shared = MediaTestSupport.captureFirstImage(activity);
        // Row 1 is the second card, and the test expects it in the cache under the topic's folder
        // as 2.jpg.
        cards.getAdapter().getView(1, null, cards).findViewById(R.id.cv_paylas).performClick();
        Intent chooser = MediaTestSupport.waitForStartedActivity(activity);

        File cached = new File(activity.getExternalCacheDir(), "TebrikKarti/ramazan/2.jpg");
        assertTrue(cached.exists());
        // The chooser carries the real share intent in EXTRA_INTENT, and that intent's
        // EXTRA_STREAM must be the first image MediaTestSupport recorded.
        assertEquals(MediaTestSupport.FIRST_IMAGE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        MediaTestSupport.assertStamped(cached, shared);
    }

    @Test
    public void aTopicsCardsRecreatedByARotationGiveWayToTheTopicList() throws Exception {
        ActivityController<TebrikKartlariActivity> controller = Robolectric.buildActivity(TebrikKartlariActivity.class).setup();
        ListView topics = controller.get().findViewById(R.id.lv_tebrik_kart_topic);
        CoreaSupport.idleUntil(() -> topics.getAdapter() != null);
        topics.performItemClick(null, 0, 0);
        CoreaSupport.idleUntil(() -> controller.get().findViewById(R.id.lv_tebrik_kart_child) != null);

        // recreate destroys the activity and builds a new one, as a rotation does. The list is
        // looked up again because the old view belonged to the destroyed instance.
        controller.recreate();
        ListView shown = controller.get().findViewById(R.id.lv_tebrik_kart_topic);
        CoreaSupport.idleUntil(() -> shown.getAdapter() != null);
        assertEquals(3, shown.getAdapter().getCount());
    }

    /**
     * Builds a fresh row view for the position through the adapter and reads one TextView from it,
     * so the ListView never needs a layout pass.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
