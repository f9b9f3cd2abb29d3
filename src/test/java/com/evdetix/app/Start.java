/*
 * Runs the app on the host without asserting anything. It starts the local web server, then
 * follows the launch intent through each in-package activity it starts, building every one. It
 * lets the main looper run for about five seconds, draws the top window into a 1080x1920 PNG, and
 * prints every visible non-empty text. The server is stopped even if a step fails.
 */
package com.evdetix.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.server.WebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, on this host: the stand-in server runs, the manifest's
 * LAUNCHER activity starts, and each activity it starts is started in turn. After a few seconds
 * the screen on top is drawn into target/start.png and its texts are printed. Not a test: run it
 * with `mvn -B -o test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        WebServer server = WebServer.start();
        try {
            // The manifest's LAUNCHER activity. If there is none the intent is null, no activity
            // is built, and top stays null.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evdetix.app");
            Activity top = null;
            // The chain stops at an intent with no component or one that points outside the
            // package, so only this app's activities are built.
            while (intent != null && intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.evdetix.app")) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(type, intent).setup().get();
                // Takes the next start request that the activity just built has recorded; it is
                // null when there is none, which ends the loop.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Each pass moves the paused main looper's clock on by 100 ms and runs the tasks that
            // fall due. It also sleeps 100 ms so that work on other threads can post its results,
            // giving about 50 passes in all.
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(100);
            }
            View screen = top.getWindow().getDecorView();
            // The window is not attached to a real display, so it is measured and laid out to an
            // exact 1080x1920 before drawing.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            // Under the NATIVE graphics mode this draws real pixels into the bitmap.
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + top.getClass().getSimpleName() + " (picture in target/start.png)");
            printTexts(screen);
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all of its children, even children that
        // are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
