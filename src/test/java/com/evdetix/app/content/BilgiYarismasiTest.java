/*
 * Drives BilgiYarismasiActivity under Robolectric with the Choreographer paused, so fade-ins
 * advance only as the tests step the main looper's clock. The tests check that the start screen
 * fades in and that its button opens a screen whose joker group fades in. They also check that
 * back returns to the start screen and that recreation leaves no fade-in thread throwing
 * elsewhere. The last test checks that an interstitial dialog shows on opening only without a
 * recorded remove-ads subscription. tearDown clears shared state so it does not leak between
 * tests.
 */
package com.evdetix.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.evdetix.app.R;
import com.evdetix.app.activity.BilgiYarismasiActivity;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.core.CoreaSupport;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.fragment.bilgiyarismasi.BilgiYarismasiFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BilgiYarismasiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Frames, and so the fade-ins, advance only with the clock.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() throws InterruptedException {
        // The flag is static, so it would survive into the next test unless it is reset here.
        AdsControl.adsIsReady = false;
        SettingDB.getInstance(app).duzenle("remove_ads_token", "");
        // The start screen's thread posts its fade-ins: not into the next test.
        CoreaSupport.endThreads(BilgiYarismasiFragment.class);
    }

    /**
     * Advances the clock in 16 ms steps, about one frame each, rounding up. For example,
     * frames(500) runs 32 steps, which is 512 ms, and frames(16) runs one step.
     */
    private void frames(int millis) {
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Waits for the screen's animation thread to start the fade-in, then lets it run its second. */
    private void fadesIn(View view) throws InterruptedException {
        // Steps one frame at a time until the alpha leaves 1, which means the thread has started
        // the fade-in.
        CoreaSupport.idleUntil(() -> {
            frames(16);
            return view.getAlpha() != 1f;
        });
        // Just after it starts, the view is still mostly transparent.
        assertTrue(view.getAlpha() < 0.5f);
        // About halfway, 512 ms in, the alpha must lie strictly between 0.1 and 0.9. A further 608
        // ms must then reach full opacity within 0.01.
        frames(500);
        assertTrue(view.getAlpha() > 0.1f && view.getAlpha() < 0.9f);
        frames(600);
        assertEquals(1f, view.getAlpha(), 0.01f);
    }

    @Test
    public void theStartScreenFadesInAndItsButtonOpensTheAnimatedQuizScreen() throws Exception {
        BilgiYarismasiActivity activity = Robolectric.buildActivity(BilgiYarismasiActivity.class).setup().get();
        fadesIn(activity.findViewById(R.id.ll_btn_group));

        // Idling runs what the click posted, so the quiz screen's views exist before they are
        // looked up.
        activity.findViewById(R.id.iv_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fadesIn(activity.findViewById(R.id.fl_joker_group));

        activity.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After back, the joker group is gone and the start screen's button is found again.
        assertNull(activity.findViewById(R.id.fl_joker_group));
        assertNotNull(activity.findViewById(R.id.iv_1));
    }

    @Test
    public void theStartScreenRecreatedByARotationLeavesNoThreadToCrashAndFadesInAgain() throws Exception {
        // Recreating needs the window shown, which takes frames: they run until the fade-ins below.
        ShadowChoreographer.setPaused(false);
        ActivityController<BilgiYarismasiActivity> controller = Robolectric.buildActivity(BilgiYarismasiActivity.class).setup();
        // Lets the first start screen's fade-in threads end, so the handler below sees only
        // threads started by the recreation.
        joinThreads();
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // An exception on another thread would not fail the test by itself, so it is collected
        // here and asserted afterward.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // A fade-in thread posts into the main queue: held here, it goes on only after the
            // activity has replaced the restored screen.
            synchronized (Looper.getMainLooper().getQueue()) {
                controller.recreate();
            }
            // Pauses frames again so that fadesIn alone decides how far the clock moves.
            ShadowChoreographer.setPaused(true);
            joinThreads();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing the list as a string puts any caught exceptions into the failure message.
        assertEquals("[]", uncaught.toString());
        fadesIn(controller.get().findViewById(R.id.ll_btn_group));
    }

    /** Waits for the start screens' fade-in threads to end. */
    private static void joinThreads() throws InterruptedException {
        // A fade-in thread is recognised by its class being nested in BilgiYarismasiFragment. The
        // join waits with no timeout.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == BilgiYarismasiFragment.class)
                thread.join();
        }
    }

    @Test
    public void theInterstitialShowsOnOpeningUnlessAdsWereRemoved() {
        // Requests the interstitial and idles, so what the request posted runs before any activity
        // opens.
        AdsControl.getInstance(app).adsGecisLoading();
        shadowOf(Looper.getMainLooper()).idle();
        // A yearly SKU renewed today counts as paid, so opening the activity must show no dialog.
        SettingDB.getInstance(app).duzenle("remove_ads_token", "ads_remove_year");
        SettingDB.getInstance(app).duzenle("remove_ads_update_last_date", new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date()));
        Robolectric.buildActivity(BilgiYarismasiActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // With the token cleared, the next opening must show the interstitial as a dialog.
        SettingDB.getInstance(app).duzenle("remove_ads_token", "");
        Robolectric.buildActivity(BilgiYarismasiActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
