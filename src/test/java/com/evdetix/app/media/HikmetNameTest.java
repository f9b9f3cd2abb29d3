/*
 * Drives the sayings screen through its four tabs and its share action. A web server is started
 * before each test. After each test Glide is reset and the server is stopped. A tap on a row's
 * share button caches the image under the external cache and inserts a stamped copy into the media
 * store. It then starts a chooser whose inner intent points at that copy. A cached file that will
 * not decode is deleted, and a toast is shown instead.
 */
package com.evdetix.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evdetix.app.R;
import com.evdetix.app.activity.HikmetNameActivity;
import com.evdetix.app.core.CoreaSupport;
import com.tompee.funtablayout.FunTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import standin.server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class HikmetNameTest {
    private WebServer server;

    @Before
    public void setUp() throws Exception {
        server = WebServer.start();
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance, and tearing it down keeps requests from one test
        // from reaching the next.
        Glide.tearDown();
        server.stop();
    }

    @Test
    public void theFourTabsSwitchTheListsAndShareStampsNameAndLogoOnTheImage() throws Exception {
        Activity activity = Robolectric.buildActivity(HikmetNameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab strip's first child is the container of the tab views, one TextView per tab, so
        // its child count is the tab count.
        ViewGroup tabs = (ViewGroup) ((FunTabLayout) activity.findViewById(R.id.tablayout)).getChildAt(0);
        ViewPager pager = activity.findViewById(R.id.vp_hikmetname);
        assertEquals(4, tabs.getChildCount());
        assertEquals("Tr Ayet", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("En Hadis", ((TextView) tabs.getChildAt(3)).getText().toString());
        // The first tab opens with 3 entries, and the fourth, checked below, has 2.
        assertEquals(3, currentList(pager).getAdapter().getCount());

        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        ListView list = currentList(pager);
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered before the tap, so the bytes the screen writes for its first inserted image
        // are kept for the stamp check.
        ByteArrayOutputStream shared = MediaTestSupport.captureFirstImage(activity);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_paylas).performClick();
        Intent chooser = MediaTestSupport.waitForStartedActivity(activity);

        // The fourth tab caches under an en/hadis folder and the first tab under ayet; the entry
        // at position 0 is saved as 1.jpg.
        File cached = new File(activity.getExternalCacheDir(), "Hikmetname/en/hadis/1.jpg");
        assertTrue(cached.exists());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(MediaTestSupport.FIRST_IMAGE, send.getParcelableExtra(Intent.EXTRA_STREAM));
        MediaTestSupport.assertStamped(cached, shared);
    }

    /**
     * Native graphics make BitmapFactory decode the real bytes, so the plain text written below
     * fails to decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCachedImageThatCannotBeDecodedIsDroppedInsteadOfCrashingTheShare() throws Exception {
        Activity activity = Robolectric.buildActivity(HikmetNameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        File cached = new File(activity.getExternalCacheDir(), "Hikmetname/ayet/1.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write("not an image".getBytes());
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = currentList(activity.findViewById(R.id.vp_hikmetname));
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_paylas).performClick();
        // Waits for the share work to post its toast; the missing file afterwards shows the broken
        // copy was dropped and not reused.
        CoreaSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.tebrik_toast_1), ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void thePagesRecreatedByARotationGiveWayToFreshLists() {
        // Leaves the pager on the fourth tab, then recreates the activity as a rotation would. The
        // list found afterwards at the current item has 3 entries, the first tab's count, and not
        // the 2 the fourth tab showed.
        ActivityController<HikmetNameActivity> controller = Robolectric.buildActivity(HikmetNameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) controller.get().findViewById(R.id.vp_hikmetname)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, currentList(controller.get().findViewById(R.id.vp_hikmetname)).getAdapter().getCount());
    }

    private static ListView currentList(ViewPager pager) {
        // instantiateItem at the current position returns that page's fragment, and the fragment's
        // view holds the list.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.lv_hikmet);
    }
}
