/*
 * Drives MainActivity under Robolectric against prayer times written by storeWeek around a clock
 * pinned by clockAt, and checks what the main screen shows. Each test stores its times before
 * calling start(), which rebuilds the activity and returns only once the countdown label has text.
 * Which vakit cell is current is read by comparing its background's ConstantState with marked().
 * tearDown takes down whatever activity start() left and undoes the clock change, so later tests
 * see the real time.
 */
package com.evdetix.app.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.activity.*;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.servis.RadioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import standin.server.WebServer;

import static com.evdetix.app.core.CoreaSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: today's times, the current vakit, the countdown, the kerahat warning, the daily sheet, the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * Set from fresh() before every test; resource lookups, SettingDB and the started-activity
     * queue checked below all go through it.
     */
    private Application app;
    /**
     * Null until the first start() call; holds the live activity so start() and tearDown can
     * destroy it in lifecycle order.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = fresh();
    }

    @After
    public void tearDown() {
        // Only tests that called start() have a controller; pause, stop and destroy run in that
        // order, as the framework would.
        if (controller != null) controller.pause().stop().destroy();
        // Pairs with the clockAt call each test makes first.
        restoreClock();
    }

    /**
     * Each call replaces the previous activity, so a test can store new times and start again, as
     * the kerahat test does five times.
     */
    private MainActivity start() throws InterruptedException {
        // The old activity is destroyed before the new one is built, so only one MainActivity is
        // live at a time.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Returns only after the countdown label has text, so callers never assert on a screen
        // whose times are not yet filled in.
        idleUntil(() -> text(activity, R.id.tv_kalan_saat).length() > 0);
        return activity;
    }

    /**
     * A missing id or a view that is not a TextView ends the test with an exception rather than an
     * assertion message.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity activity, int id) {
        // Searching from the decor view reaches every view in the window, the drawer and the
        // bottom sheet included.
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * A fresh getDrawable call gives a new Drawable each time, but those loaded from one resource
     * share a ConstantState, so comparing states tells whether a cell carries background_con1.
     */
    private Drawable.ConstantState marked() {
        return app.getResources().getDrawable(R.drawable.background_con1).getConstantState();
    }

    @Test
    public void mainScreenShowsTodayTheCurrentVakitItsCountdownAndTheDailySheet() throws Exception {
        // Noon leaves room on both sides for the offsets below, none of which crosses midnight.
        clockAt(12, 0);
        // Imsak to yatsı, in the order of ids below: ikindi at at(-10) is the last time passed and
        // akşam at at(20) the next.
        String[] six = {at(-300), at(-200), at(-100), at(-10), at(20), at(100)};
        storeWeek(app, "8 Recep 1448", six);
        MainActivity activity = start();

        int[] ids = {R.id.tv_imsak, R.id.tv_gunes, R.id.tv_oglen, R.id.tv_ikindi, R.id.tv_aksam, R.id.tv_yatsi};
        // Index i pairs each stored string six[i] with the cell ids[i]; the cell must show the
        // string unchanged.
        for (int i = 0; i < 6; i++) assertEquals(six[i], text(activity, ids[i]));
        // The leading spaces are part of the label's text, so the comparison keeps them.
        assertEquals("   SEYHAN", text(activity, R.id.tv_selected_il));
        assertEquals("8 Recep 1448", text(activity, R.id.tv_hicri_tarih));
        // İkindi is the current vakit; akşam comes in under 20 minutes, inside the kerahat window.
        assertSame(marked(), activity.findViewById(R.id.fl_ikindi).getBackground().getConstantState());
        // Being next is not enough: akşam's cell does not carry the marked background.
        assertTrue(marked() != activity.findViewById(R.id.fl_aksam).getBackground().getConstantState());
        assertEquals("İkindini Çıkmasına", text(activity, R.id.tv_kalan_text));
        // Akşam is 20 minutes ahead, so depending on the seconds passed since the clock was set
        // the countdown reads 00:19 or 00:18; the label's text is the failure message.
        assertTrue(text(activity, R.id.tv_kalan_saat), text(activity, R.id.tv_kalan_saat).matches("00:(19|18):\\d\\d"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_kerahat_text).getVisibility());

        // Dragging the bottom sheet fills it with the day's texts, the week and the date rings.
        View sheet = activity.findViewById(R.id.bottom_sheet);
        // Touches go to the sheet's parent so that it can intercept the drag, as on a device.
        ViewGroup parent = (ViewGroup) sheet.getParent();
        // Letting the looper run for 100 ms gives a laid-out sheet, so getWidth and getTop hold
        // real values before coordinates are taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The drag starts at the sheet's horizontal centre, 5 px below its top edge.
        float x = sheet.getWidth() / 2f, y = sheet.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // One DOWN, ten MOVEs 15 px higher each and 10 ms apart, then an UP at 200 ms: a drag of
        // 150 px upward.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 15 * i, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 150, 0));
        // Runs the work the drag posted, so the sheet's texts are in place before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The indices of today's chosen texts are read back from SettingDB, so the asserts hold
        // whichever entries were picked.
        SettingDB db = SettingDB.getInstance(app);
        int ayet = db.getSetting("ayet", 0).getValue_int(), hadis = db.getSetting("hadis", 0).getValue_int();
        int ilmihal = db.getSetting("ilmihal", 0).getValue_int(), isim = db.getSetting("kizErkekIsim", 0).getValue_int();
        // The ikindi variants are expected because ikindi is the current vakit.
        assertEquals(Constants.ayetList.get(ayet).getIkindi(), text(activity, R.id.tv_va_ayet));
        assertEquals(Constants.hadisList.get(hadis).getIkindi_hadisi(), text(activity, R.id.tv_vh_hadis));
        assertEquals(Constants.ilmihalList.get(ilmihal).getBaslik(), text(activity, R.id.tv_ilmihal_baslik));
        assertEquals(app.getString(R.string.boy_name) + " " + Constants.kizErkekIsimList.get(isim).getErkek_ismi(), text(activity, R.id.tv_erkek_ismi));
        assertEquals(Constants.kizErkekIsimList.get(isim).getKiz_ismi_manasi(), text(activity, R.id.tv_kiz_anlami));
        // The sheet repeats the ikindi time in its own field.
        assertEquals(six[3], text(activity, R.id.tv_ikindi_));

        TableLayout table = activity.findViewById(R.id.table_vakitler);
        assertEquals(8, table.getChildCount());
        // Row 1 of the eight-child table starts with today's imsak from six; row 7 shows a time
        // that does not come from six.
        assertEquals(six[0], text(table.getChildAt(1), R.id.v1));
        assertEquals("05:06", text(table.getChildAt(7), R.id.v1));

        Calendar now = Calendar.getInstance();
        // Whatever their ids say, tv_yil holds the month, one-based because Calendar.MONTH counts
        // from 0, and tv_ay the day of the month.
        assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), text(activity, R.id.tv_yil));
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(activity, R.id.tv_ay));
        // tv_gun shows 365 minus the day of the year: on day 100 it reads 265.
        assertEquals(String.valueOf(365 - now.get(Calendar.DAY_OF_YEAR)), text(activity, R.id.tv_gun));

        // Sharing the hadith sends the text shown.
        activity.findViewById(R.id.iv_btn_send_1).performClick();
        // Earlier intents may sit in the started-activity queue, so entries are skipped until the
        // chooser is found.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(app).getNextStartedActivity();
        // The chooser carries the sharing intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the hadith, a newline, its müçtehid line and one trailing space.
        assertEquals(Constants.hadisList.get(hadis).getIkindi_hadisi() + "\n" + Constants.hadisList.get(hadis).getIkindi_muctehidi() + " ",
                send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void kerahatWarningShowsOnlyInItsWindows() throws Exception {
        clockAt(12, 0);
        // Just after sunrise, with noon far ahead: the time since sunrise counts.
        storeWeek(app, "", at(-200), at(-10), at(200), at(300), at(400), at(500));
        // Öğle is next, and güneş passed only 10 minutes ago.
        MainActivity activity = start();
        assertEquals("Öğle Vaktine", text(activity, R.id.tv_kalan_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_kerahat_text).getVisibility());

        // Long after sunrise and long before noon: no warning.
        storeWeek(app, "", at(-200), at(-100), at(100), at(300), at(400), at(500));
        activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_kerahat_text).getVisibility());

        // İkindi with akşam an hour away: outside the 45 minutes; with kerahat_time 30, 20 minutes
        // before akşam warn, 40 do not.
        storeWeek(app, "", at(-300), at(-200), at(-100), at(-10), at(60), at(100));
        activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_kerahat_text).getVisibility());
        // The new setting stays in SettingDB, and nothing writes it again before the two starts
        // below.
        SettingDB.getInstance(app).duzenle("kerahat_time", 30);
        storeWeek(app, "", at(-300), at(-200), at(-100), at(-10), at(40), at(100));
        activity = start();
        // Akşam at at(40) is past the 30 minutes now set, so no warning.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_kerahat_text).getVisibility());
        storeWeek(app, "", at(-300), at(-200), at(-100), at(-10), at(20), at(100));
        activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_kerahat_text).getVisibility());
    }

    @Test
    public void afterYatsiTheCountdownRunsToTomorrowsImsak() throws Exception {
        // At 23:00, with yatsı at 21:00 stored, yatsı is the current vakit.
        clockAt(23, 0);
        storeWeek(app, "", "05:00", "06:30", "12:30", "15:30", "18:00", "21:00");
        MainActivity activity = start();
        assertSame(marked(), activity.findViewById(R.id.fl_yatsi).getBackground().getConstantState());
        // The label still names yatsı, while the countdown runs to the next day's imsak.
        assertEquals("Yatsının Çıkmasına", text(activity, R.id.tv_kalan_text));
        // From 23:00 to 05:00 is 6 hours, so the countdown reads 06:00:00 or, once seconds pass,
        // 05:59:xx; hence the 0[56] pattern.
        assertTrue(text(activity, R.id.tv_kalan_saat), text(activity, R.id.tv_kalan_saat).matches("0[56]:\\d\\d:\\d\\d"));
    }

    @Test
    public void drawerOpensEveryScreenAndTheNetworkOnesSayWhenOffline() throws Exception {
        clockAt(12, 0);
        storeWeek(app, "", at(-300), at(-200), at(-100), at(-10), at(20), at(100));
        // Robolectric's media player shadow needs media info for every data source it is given;
        // this provider answers each one with a 200 ms clip, so screens that prepare media can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MainActivity activity = start();
        // Each entry is the drawer item's id, the activity it must open, and whether that screen
        // needs a network.
        Object[][] entries = {
                {R.id.tv_not_ayarlar, AyarlarActivity.class, false}, {R.id.tv_not_kazalar, KazalarActivity.class, false},
                {R.id.tv_not_kible_pusula, KiblePusulaActivity.class, false}, {R.id.tv_not_esmaul_husna, EsmaulHusna.class, false},
                {R.id.tv_not_tesbihat, TesbihatActivity.class, false}, {R.id.tv_not_iletisim, DestekActivity.class, false},
                {R.id.tv_not_imsakiye, ImsakiyeActivity.class, true}, {R.id.tv_not_zikirler, ZikirlerActivity.class, false},
                {R.id.tv_not_yakin_camiler, YakindakiCamilerActivity.class, false}, {R.id.tv_not_dua_kardesligi, DuaKardesligiActivity.class, true},
                {R.id.tv_not_dini_gunler, DiniGunlerActivity.class, false}, {R.id.tv_not_kabe_canli, KabeCanliActivity.class, true},
                {R.id.tv_not_dini_radio, DiniRadioActivity.class, true}, {R.id.tv_not_dualar, DualarActivity.class, false},
                {R.id.tv_not_kuran, KuranActivity.class, false}, {R.id.tv_not_kutuphane, KutuphaneActivity.class, false},
                {R.id.tv_not_tebrik, TebrikKartlariActivity.class, true}, {R.id.tv_ads_remove, AdsActivity.class, true},
                {R.id.tv_not_dini_rehber, DiniRehberActivity.class, false}, {R.id.tv_not_dini_hikaye, DiniHikayeActivity.class, false},
                {R.id.tv_not_multi_media, MultiMediaActivity.class, false}, {R.id.tv_not_hikmetname, HikmetNameActivity.class, false},
                {R.id.bilgi_yarismasi, BilgiYarismasiActivity.class, false}};
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The radio screen starts and binds its service at once.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class),
                Robolectric.buildService(RadioService.class).create().startCommand(0, 1).get().onBind(null));
        // Screens that fetch data at start reach the local server from server().
        WebServer server = server();
        try {
            for (Object[] entry : entries) {
                // Each click must start the entry's activity as the next started intent; the queue
                // was drained before the loop.
                activity.findViewById((Integer) entry[0]).performClick();
                Intent intent = shadowOf(app).getNextStartedActivity();
                assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
                // Only the compass entry has an extra checked: its angle, passed as a string.
                if (entry[1] == KiblePusulaActivity.class) assertEquals("160", intent.getStringExtra("myTownKibleAcisi"));
                // The screen itself starts.
                Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(android.app.Activity.class), intent).setup();
                // After the screen is set up and idled, the loop below drains what it started, so
                // the next click's intent comes first in the queue.
                shadowOf(Looper.getMainLooper()).idle();
                while (shadowOf(app).getNextStartedActivity() != null) ;
            }
        } finally {
            // Stopped in finally, so a failing entry does not leave the server running into later
            // tests.
            server.stop();
        }

        // A null active network makes the device offline for every click below.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (Object[] entry : entries) {
            // Only entries flagged as needing a network are clicked.
            if (!(Boolean) entry[2]) continue;
            // Cleared so that the latest toast can only come from this click.
            ShadowToast.reset();
            activity.findViewById((Integer) entry[0]).performClick();
            // Offline, the click starts nothing and shows toast_bengin_3 instead.
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals(app.getString(R.string.toast_bengin_3), ShadowToast.getTextOfLatestToast());
        }
    }
}
