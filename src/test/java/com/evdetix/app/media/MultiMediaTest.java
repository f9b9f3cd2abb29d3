/*
 * Covers the media screen's image grid and sound list. A tap on a grid image starts the
 * full-screen activity, which is then built from that same intent. A tap on a sound's play button
 * downloads the file into the external cache, plays it and flips the row's icon. Only after that
 * is the row's menu icon shown. Its first item shares the file through a content URI, and its
 * second registers the file with the media store and sets it as the ringtone.
 */
package com.evdetix.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evdetix.app.R;
import com.evdetix.app.activity.FullScreenImageActivity;
import com.evdetix.app.activity.MultiMediaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class MultiMediaTest {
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
    public void anImageOfTheGridOpensFullScreenAtItsPlace() {
        Activity activity = Robolectric.buildActivity(MultiMediaActivity.class).setup().get();
        RecyclerView images = activity.findViewById(R.id.rv_multi_media_image);
        assertEquals(4, images.getAdapter().getItemCount());

        // The position travels in the intent, so the full-screen pager opens on page 2 of the same
        // 4 images.
        images.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_image).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), intent.getComponent().getClassName());

        Activity full = Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
        ViewPager pager = full.findViewById(R.id.vp_full_screen);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aSoundIsDownloadedPlayedSharedAndSetAsRingtone() throws Exception {
        // Every data source gets a 2000 ms duration and no preparation delay, wherever the
        // downloaded file lands.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(MultiMediaActivity.class).setup().get();
        RecyclerView sounds = activity.findViewById(R.id.rv_multi_media_sound);
        assertEquals(4, sounds.getAdapter().getItemCount());
        View row = sounds.findViewHolderForAdapterPosition(0).itemView;
        // The menu icon stays hidden until the sound has been downloaded.
        assertEquals(View.GONE, row.findViewById(R.id.iv_setting).getVisibility());

        row.findViewById(R.id.ll_play).performClick();
        File sound = new File(activity.getExternalCacheDir(), "Zil Sesleri/Ezan Sabah.mp3");
        // The icon turns to pause once the download is done and playback has started; each check
        // advances the looper 16 ms so the list can rebind.
        MediaTestSupport.waitUntilShown(() -> playIcon(sounds) == R.drawable.ic_pause_multi);
        assertTrue(sound.length() > 0);
        // The holder at position 0 is fetched again, since rebinding may have put a different row
        // view there.
        row = sounds.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.ll_play).performClick();
        MediaTestSupport.waitUntilShown(() -> playIcon(sounds) == R.drawable.ic_play_multi);

        row = sounds.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_setting).getVisibility());
        chooseFromMenu(row, 0);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.simplemusicplayer.fileprovider", stream.getAuthority());
        // The shared URI opens a stream whose available() count equals the cached file's length.
        assertEquals(sound.length(), activity.getContentResolver().openInputStream(stream).available());

        // Registers MediaStoreStandIn under the media store authority, so the app's insert reaches
        // it and can be read back.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        chooseFromMenu(row, 1);
        assertEquals("Ezan Sabah", MediaStoreStandIn.inserted.get(MediaStore.MediaColumns.TITLE));
        assertEquals("Evdetix", MediaStoreStandIn.inserted.get(MediaStore.Audio.Media.ARTIST));
        assertEquals(sound.length(), new File(MediaStoreStandIn.inserted.getAsString(MediaStore.MediaColumns.DATA)).length());
        // The ringtone setting holds the URI the provider returned for the insert.
        assertEquals(MediaStoreStandIn.INSERTED.toString(), Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Zil sesi olarak ayarlandı: Ezan Sabah", ShadowToast.getTextOfLatestToast());
    }

    /** The device's media store: keeps the sound the app registers. */
    public static class MediaStoreStandIn extends ContentProvider {
        static final Uri INSERTED = Uri.parse("content://media/external/audio/media/1");
        /**
         * Static, so the test can read the last inserted values without a handle on the provider
         * instance.
         */
        static ContentValues inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            return INSERTED;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mp3";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Reads the drawable resource the play icon was made from, so the play state is compared by
     * resource id.
     */
    private static int playIcon(RecyclerView sounds) {
        ImageView play = sounds.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    /**
     * Opens the row's menu and idles so the popup shows. It then clicks the entry at the given
     * index in the latest popup's list.
     */
    private static void chooseFromMenu(View row, int item) {
        row.findViewById(R.id.iv_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(menu.getChildAt(item), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first search that returns the first ListView in the tree, or null if there is none.
     * A view that is not a ViewGroup ends the loop at once.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null)
                return list;
        }
        return null;
    }
}
