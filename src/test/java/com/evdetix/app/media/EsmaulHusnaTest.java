/*
 * Checks the names screen: its adapter lists 99 names, and tapping a row starts the recording
 * there and moves a highlight color from name to name as playback goes on. Each color check builds
 * a fresh row with getView and no convert view, so the color comes from the adapter's state and
 * not from a recycled view.
 */
package com.evdetix.app.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.activity.EsmaulHusna;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EsmaulHusnaTest {

    @Test
    public void aTapPlaysTheRecordingFromThatNameAndTheNameHeardIsMarked() {
        // Gives the recording a 100000 ms duration and no preparation delay, so playback runs on
        // the looper's clock for the whole test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8089/esmaul_husna/esmaul_husna.mp3"),
                new ShadowMediaPlayer.MediaInfo(100000, 0));
        Activity activity = Robolectric.buildActivity(EsmaulHusna.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lv_esmaul_husna);
        assertEquals(99, list.getAdapter().getCount());
        assertEquals("Er-Rahmân", text(list, 1, R.id.tv_allah_name));
        assertEquals("Es-Sabûr", text(list, 98, R.id.tv_allah_name));

        list.getAdapter().getView(9, null, list).findViewById(R.id.ll_esmaul).performClick();
        // After 600 ms of looper time the tapped row, position 9, is marked and position 0 stays
        // white.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int gunes = activity.getResources().getColor(R.color.colorGunes);
        int beyaz = activity.getResources().getColor(R.color.colorWight);
        assertEquals(gunes, color(list, 9));
        assertEquals(beyaz, color(list, 0));

        // A further 1000 ms, 1600 ms in all, moves the mark on to position 10 and turns position 9
        // white again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(beyaz, color(list, 9));
        assertEquals(gunes, color(list, 10));
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static int color(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_allah_name)).getCurrentTextColor();
    }
}
