/*
 * Checks the prayer-page viewer. Opening the morning prayer downloads its pages into the external
 * cache folder VaktindeApp as 1_<page>.png and shows a ProgressDialog whose max is the number of
 * pages still to fetch. It then shows the pages in a ViewPager of PhotoViews. After one file is
 * deleted, a second visit must fetch only that page. Every file is then checked to hold the image
 * for its own number, and a WebServer runs for each test.
 */
package com.evdetix.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.activity.TesbihatActivity;
import com.github.chrisbanes.photoview.PhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class TesbihatTest {
    private WebServer server;

    @Before
    public void setUp() throws Exception {
        server = WebServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPrayersPagesAreDownloadedOnceEachUnderItsOwnNumberAndShownZoomable() throws Exception {
        Activity activity = Robolectric.buildActivity(TesbihatActivity.class).setup().get();
        File cache = new File(activity.getExternalCacheDir(), "VaktindeApp");

        ViewPager pager = openSabah(activity);
        assertEquals("Sabah Namazı Tesbihatı", ((TextView) activity.findViewById(R.id.tv_baslik)).getText().toString());
        // A max of 15 means every page was missing on the first visit.
        assertEquals(15, ((ProgressDialog) ShadowDialog.getLatestDialog()).getMax());
        // The dialog closes when the download ends. Waiting for that keeps the page-count check
        // from running ahead of it.
        MediaTestSupport.waitUntilShown(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(15, pager.getAdapter().getCount());
        // A drawable on the first page's PhotoView shows that its file was decoded into the view.
        assertNotNull(((PhotoView) pager.getChildAt(0).findViewById(R.id.iv_tebihat)).getDrawable());

        // Page 5 went missing (a failed download): the next visit fetches only it, into its own file.
        assertTrue(new File(cache, "1_5.png").delete());
        // Back closes the prayer screen, and idling the main looper lets the fragment removal
        // finish before the screen is opened again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        openSabah(activity);
        // Only the deleted page is missing now, so the dialog's max drops to 1.
        assertEquals(1, ((ProgressDialog) ShadowDialog.getLatestDialog()).getMax());
        MediaTestSupport.waitUntilShown(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Page n must decode to a width of 200 + n, for example 205 for page 5. A page written
        // into another page's file would fail here.
        for (int page = 1; page <= 15; page++)
            assertEquals("width of page " + page, 200 + page, BitmapFactory.decodeFile(new File(cache, "1_" + page + ".png").getPath()).getWidth());
    }

    /**
     * Opens the morning prayer's pages and waits, before the pager lays out, for their download to
     * end: the pager reads a page's file as soon as it exists.
     */
    private static ViewPager openSabah(Activity activity) throws InterruptedException {
        // executePendingTransactions commits the fragment at once, so its download task is queued
        // before the latch task below.
        activity.findViewById(R.id.fl_sabah_namazi).performClick();
        ((AppCompatActivity) activity).getSupportFragmentManager().executePendingTransactions();
        // AsyncTasks run one after another: when this one runs, the download's has ended.
        CountDownLatch downloaded = new CountDownLatch(1);
        // The countDown task is queued behind the download, and the 15-second bound fails the test
        // instead of hanging if the download never ends.
        AsyncTask.execute(downloaded::countDown);
        assertTrue(downloaded.await(15, TimeUnit.SECONDS));
        // The pager is looked up only after the download, so its first layout finds every page
        // file present.
        return activity.findViewById(R.id.vp_tesbihat);
    }
}
