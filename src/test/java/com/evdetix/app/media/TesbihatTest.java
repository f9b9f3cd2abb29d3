package com.evdetix.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.server.WebServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        assertEquals(15, ((ProgressDialog) ShadowDialog.getLatestDialog()).getMax());
        MediaTestSupport.waitUntil("the pages", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(15, pager.getAdapter().getCount());
        assertNotNull(((PhotoView) pager.getChildAt(0).findViewById(R.id.iv_tebihat)).getDrawable());

        // Page 5 went missing (a failed download): the next visit fetches only it, into its own file.
        assertTrue(new File(cache, "1_5.png").delete());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        openSabah(activity);
        assertEquals(1, ((ProgressDialog) ShadowDialog.getLatestDialog()).getMax());
        MediaTestSupport.waitUntil("page 5", () -> !ShadowDialog.getLatestDialog().isShowing());
        for (int page = 1; page <= 15; page++)
            assertEquals("width of page " + page, 200 + page, BitmapFactory.decodeFile(new File(cache, "1_" + page + ".png").getPath()).getWidth());
    }

    private static ViewPager openSabah(Activity activity) {
        activity.findViewById(R.id.fl_sabah_namazi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.vp_tesbihat);
    }
}
