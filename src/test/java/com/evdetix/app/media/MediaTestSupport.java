package com.evdetix.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.evdetix.app.core.CoreaSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waiting for the screens' background work, and reading the images they share. */
final class MediaTestSupport {
    /** Where MediaStore.Images.Media.insertImage puts the first image of a test. */
    static final Uri FIRST_IMAGE = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");

    private MediaTestSupport() {
    }

    /** Runs the main looper until the condition holds, letting a frame's worth of its clock pass each time, so lists lay out again. */
    static void waitUntilShown(BooleanSupplier condition) throws InterruptedException {
        CoreaSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        CoreaSupport.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Collects what insertImage writes for the first image. */
    static ByteArrayOutputStream captureFirstImage(Activity activity) {
        ByteArrayOutputStream shared = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(FIRST_IMAGE, shared);
        return shared;
    }

    /** The shared image is the original with the logo over its bottom-right 100x100 corner. */
    static void assertStamped(File original, ByteArrayOutputStream shared) {
        Bitmap source = BitmapFactory.decodeFile(original.getPath());
        Bitmap stamped = BitmapFactory.decodeByteArray(shared.toByteArray(), 0, shared.size());
        int w = source.getWidth(), h = source.getHeight();
        assertEquals(w, stamped.getWidth());
        assertTrue("top-left corner changed", close(source.getPixel(10, 10), stamped.getPixel(10, 10)));
        assertTrue("no logo in the bottom-right corner", !close(source.getPixel(w - 50, h - 50), stamped.getPixel(w - 50, h - 50)));
    }

    private static boolean close(int a, int b) {
        return Math.abs(((a >> 16) & 0xff) - ((b >> 16) & 0xff)) + Math.abs(((a >> 8) & 0xff) - ((b >> 8) & 0xff)) + Math.abs((a & 0xff) - (b & 0xff)) < 30;
    }
}
