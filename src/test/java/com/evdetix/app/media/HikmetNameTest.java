package com.evdetix.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evdetix.app.R;
import com.evdetix.app.activity.HikmetNameActivity;
import com.tompee.funtablayout.FunTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

import standin.server.WebServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HikmetNameTest {
    private WebServer server;

    @Before
    public void setUp() throws Exception {
        server = WebServer.start();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
        server.stop();
    }

    @Test
    public void theFourTabsSwitchTheListsAndShareStampsNameAndLogoOnTheImage() throws Exception {
        Activity activity = Robolectric.buildActivity(HikmetNameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup strip = (ViewGroup) ((FunTabLayout) activity.findViewById(R.id.tablayout)).getChildAt(0);
        ViewPager pager = activity.findViewById(R.id.vp_hikmetname);
        assertEquals(4, strip.getChildCount());
        assertEquals("Tr Ayet", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("En Hadis", ((TextView) strip.getChildAt(3)).getText().toString());
        assertEquals(3, currentList(activity, pager).getAdapter().getCount());

        strip.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        ListView list = currentList(activity, pager);
        assertEquals(2, list.getAdapter().getCount());

        // Share: the image is cached, stamped and handed to the chooser through MediaStore.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream shared = new ByteArrayOutputStream();
        Uri stored = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(activity.getContentResolver()).registerOutputStream(stored, shared);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.ll_paylas).performClick();
        Intent chooser = waitForStartedActivity(activity);

        assertTrue(new File(activity.getExternalCacheDir(), "Hikmetname/en/hadis/1.jpg").exists());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(stored, send.getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap stamped = BitmapFactory.decodeByteArray(shared.toByteArray(), 0, shared.size());
        Bitmap original = BitmapFactory.decodeFile(new File(activity.getExternalCacheDir(), "Hikmetname/en/hadis/1.jpg").getPath());
        assertEquals(original.getWidth(), stamped.getWidth());
        assertColor(original.getPixel(10, 10), stamped.getPixel(10, 10), true);
        // The logo sits in the bottom-right 100x100 corner.
        assertColor(original.getPixel(270, 190), stamped.getPixel(270, 190), false);
    }

    private static ListView currentList(Activity activity, ViewPager pager) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.lv_hikmet);
    }

    static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return intent;
    }

    private static void assertColor(int expected, int actual, boolean same) {
        int diff = Math.abs(((expected >> 16) & 0xff) - ((actual >> 16) & 0xff)) + Math.abs(((expected >> 8) & 0xff) - ((actual >> 8) & 0xff)) + Math.abs((expected & 0xff) - (actual & 0xff));
        if (same) assertTrue("colours differ: " + diff, diff < 30);
        else assertNotEquals("colour unchanged", true, diff < 30);
    }
}
