/*
 * Robolectric tests of the Quran reader. They cover first-run setup, the pager of
 * KuranPageFragment pages, the popup menu, the per-ayet long-press options, recitation download
 * and playback, translations, and recreation. settings() seeds SettingDB, and "kuran_first_open"
 * set to 1 skips the setup screen. Tests start a WebServer through CoreaSupport.server() only at
 * the point they need one, often after first checking the offline path; tearDown stops it. setUp
 * gives every media source a 1000 ms duration, so idling the looper for 1000 ms moves playback one
 * ayet on. Rows are built by calling the adapters' getView directly.
 */
package com.evdetix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.core.CoreaSupport;
import com.evdetix.app.data.KuranYerimleriDB;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.json.KuranAyet;
import com.evdetix.app.fragment.kuran.KuranPageFragment;
import com.llollox.androidprojects.compoundbuttongroup.CompoundButtonGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.stream.IntStream;

import standin.server.WebServer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class KuranActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WebServer server;


    @Before
    public void setUp() {
        // MediaInfo takes the duration and then the preparation delay: 1000 ms of audio and no
        // delay for every data source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // The server is null in tests that never start it.
        if (server != null) {
            server.stop();
        }
    }

    private void offline() {
        // With no active network info, the app sees no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static void confirm(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private File sound(String sureAyet) {
        // Sounds are cached as files named sure_ayet: "1_3" is the third ayet of sure 1.
        return new File(app.getExternalCacheDir(), "KuranSound/alafasy/" + sureAyet + ".mp3");
    }

    /** The colour of a row's Arabic text: red while it is being read. */
    private static int arabicColor(View page, int position) {
        ListView lv = page.findViewById(R.id.lv_kuran);
        ViewGroup container = lv.getAdapter().getView(position, null, lv).findViewById(R.id.ll_container);
        // Child 0 of a row's container is its Arabic text.
        return ((TextView) container.getChildAt(0)).getCurrentTextColor();
    }

    /** Long-presses a reader row and returns the options dialog it opens. */
    private static Dialog options(View page, int position) {
        ListView lv = page.findViewById(R.id.lv_kuran);
        // The long-click listener is called directly, with a freshly built row view and the given
        // position.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(position, null, lv), position, position);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String shared(KuranActivity activity, String extra) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser that wraps the actual send intent under EXTRA_INTENT.
        // The result is the send type and the extra joined by a space, for example "text/plain
        // ...".
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Object value = send.getExtras().get(extra);
        return send.getType() + " " + value;
    }

    private static int icon(View page) {
        // getCreatedFromResId gives the resource a drawable was loaded from, so it can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) page.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private KuranActivity open() {
        ActivityController<KuranActivity> controller = Robolectric.buildActivity(KuranActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The reader page the pager shows. */
    private static View page(KuranActivity activity) {
        ViewPager vp = activity.findViewById(R.id.vp_kuran);
        // instantiateItem returns the fragment already attached for the current position.
        return ((KuranPageFragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem())).getView();
    }

    /** The texts of one reader row, as its adapter builds it. */
    private static String row(View page, int position) {
        ListView lv = page.findViewById(R.id.lv_kuran);
        ViewGroup container = lv.getAdapter().getView(position, null, lv).findViewById(R.id.ll_container);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Each child's text is followed by a newline, so a contains() check can match several
            // lines in order.
            sb.append(((TextView) container.getChildAt(i)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** Picks an item of the reader's popup menu the way a tap on its row does. */
    private static void menu(KuranActivity activity, int position) throws Exception {
        page(activity).findViewById(R.id.iv_menu).performClick();
        idle();
        // The reader's popup is a separate window that the activity's views do not reach.
        // WindowManagerGlobal's window roots are read by reflection, and the last root is taken as
        // the newest window.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.util.List<?> roots = (java.util.List<?>) global.getClass().getMethod("getWindowViews").invoke(global);
        ListView list = find((View) roots.get(roots.size() - 1), ListView.class);
        list.performItemClick(null, position, position);
        idle();
    }

    /** A tap on a list row. */
    private static void tap(ListView list, int position) {
        // A built row view is passed in, so listeners that read the clicked view receive one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search in child order: it returns the first view of the type, or null when
        // there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cüz tab of the index, opened from the reader's menu. */
    private static ListView cuzler(KuranActivity activity) throws Exception {
        menu(activity, 0);
        activity.findViewById(R.id.tv_harita).performClick();
        idle();
        ViewPager tabs = activity.findViewById(R.id.vp_sureler);
        // Tab 1 of the index pager holds the cüz list.
        Fragment cuz = (Fragment) tabs.getAdapter().instantiateItem(tabs, 1);
        return cuz.getView().findViewById(R.id.lv_list);
    }

    private void settings(int view, int meal, int okunus) {
        SettingDB db = SettingDB.getInstance(app);
        // The tests show kuran_view 1, 2 and 3 giving pagers of 3, 5 and 2 pages, and only view 3
        // opens a cüz. A kuran_mael of 1 adds the Turkish translation, and a kuran_okunusu of 1
        // adds the transliteration.
        db.duzenle("kuran_first_open", 1);
        db.duzenle("kuran_view", view);
        db.duzenle("kuran_mael", meal);
        db.duzenle("kuran_okunusu", okunus);
    }

    private static String topic(View page) {
        return ((TextView) page.findViewById(R.id.tv_topic)).getText().toString();
    }

    private int setting(String key) {
        // A setting that was never written reads as -1.
        return SettingDB.getInstance(app).getSetting(key, -1).getValue_int();
    }

    @Test
    public void firstOpenRunsTheSetupWhichSavesTheChoicesAndOpensTheReader() {
        KuranActivity activity = open();
        CompoundButtonGroup fonts = activity.findViewById(R.id.cbg_fonts);
        assertEquals(8, fonts.getChildCount());
        // The index of the tapped font child is saved as kuran_font, so child 2 gives 2.
        fonts.getChildAt(2).performClick();
        CompoundButtonGroup hafiz = activity.findViewById(R.id.cbg_hafiz);
        hafiz.getChildAt(1).performClick();
        ((android.widget.SeekBar) activity.findViewById(R.id.sb_font_size_arapca)).setProgress(30);
        activity.findViewById(R.id.cb_1).performClick();
        activity.findViewById(R.id.cb_2).performClick();
        ((ViewPager) activity.findViewById(R.id.vp_gorunum)).setCurrentItem(1);
        activity.findViewById(R.id.btn_onayla).performClick();
        idle();

        assertEquals(1, setting("kuran_first_open"));
        assertEquals(2, setting("kuran_font"));
        assertEquals(1, setting("kuran_hafiz"));
        assertEquals(30, setting("kuran_size_arapca"));
        assertEquals(1, setting("kuran_mael"));
        assertEquals(1, setting("kuran_okunusu"));
        assertEquals(2, setting("kuran_view"));
        View page = page(activity);
        assertTrue(row(page, 0).contains("Rahmân ve Rahîm olan Allah'ın adıyla."));
        assertTrue(row(page, 0).contains("Bismillâhirrahmânirrahîm."));

        KuranActivity again = open();
        // The second open skips setup: the confirm button is gone and the reader's pager is shown.
        assertNull(again.findViewById(R.id.btn_onayla));
        assertNotNull(again.findViewById(R.id.vp_kuran));
    }

    @Test
    public void theReaderItsIndexAndItsDialogsSurviveTheActivityBeingRecreated() throws Exception {
        settings(1, 0, 0);
        ActivityController<KuranActivity> controller = Robolectric.buildActivity(KuranActivity.class).setup();
        idle();
        // A change of configuration restores the reader's pages without their ayets; the reader opens again.
        KuranActivity activity = recreate(controller);
        // After recreation the reader is back on page 0 at Fâtiha.
        assertEquals("Cüz: 1 Sayfa: 0\nSure: 1. Fâtiha", topic(page(activity)));

        // So does the sure index, restored without its sures.
        menu(activity, 0);
        activity = recreate(controller);
        assertEquals("Cüz: 1 Sayfa: 0\nSure: 1. Fâtiha", topic(page(activity)));

        // The theme and the download dialogs, restored without their page, close.
        menu(activity, 3);
        activity = recreate(controller);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TemalarFragment"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no sounds cached, play opens the download dialog instead of starting playback.
        page(activity).findViewById(R.id.iv_play).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity = recreate(controller);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Cüz: 1 Sayfa: 0\nSure: 1. Fâtiha", topic(page(activity)));

        // So do a row's long-press options, restored without their ayet.
        assertTrue(options(page(activity), 2).isShowing());
        activity = recreate(controller);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("KuranSeceneklerFragment"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Cüz: 1 Sayfa: 0\nSure: 1. Fâtiha", topic(page(activity)));

        // And the commentary they open, restored without its file and ayet.
        File tefsir = new File(app.getExternalCacheDir(), "KuranTefsir/1.txt");
        tefsir.getParentFile().mkdirs();
        java.nio.file.Files.write(tefsir.toPath(), "Fâtiha Suresi".getBytes());
        options(page(activity), 2).findViewById(R.id.ll_btn_1).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_tefsir));
        activity = recreate(controller);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TefsirDialogFragment"));
        // Every dialog shown so far is checked, because the commentary dialog is not necessarily
        // the latest one.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("Cüz: 1 Sayfa: 0\nSure: 1. Fâtiha", topic(page(activity)));
    }

    private static KuranActivity recreate(ActivityController<KuranActivity> controller) {
        KuranActivity activity = controller.recreate().get();
        idle();
        return activity;
    }

    @Test
    public void downloadingASureStartsNoQueueThreadsPerAyet() throws Exception {
        settings(1, 0, 0);
        KuranActivity activity = open();
        page(activity).findViewById(R.id.iv_play).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The server starts after the dialog opens and before the threads are counted, so only
        // threads started by the download are counted as new.
        server = CoreaSupport.server();
        long before = volleyThreads();
        dialog.findViewById(R.id.tv_sure_indir).performClick();
        idle();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Fâtiha has seven ayets, so the test waits for the dialog to close and all seven files to
        // exist.
        CoreaSupport.idleUntil(() -> !dialog.isShowing() && IntStream.rangeClosed(1, 7).allMatch(ayet -> sound("1_" + ayet).exists()));
        // The seven ayets share one queue: at most its four network threads are new.
        long added = volleyThreads() - before;
        assertTrue(added + " new threads", added <= 4);
    }

    private static long volleyThreads() {
        // Counts the live Volley NetworkDispatcher threads. A Volley RequestQueue starts four of
        // them by default.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    @Test
    public void theReaderPagesByPageSureAndCuzAndItsIndexAndThemesApply() throws Exception {
        settings(1, 1, 0);
        KuranActivity activity = open();
        ViewPager vp = activity.findViewById(R.id.vp_kuran);
        assertEquals(3, vp.getAdapter().getCount());
        View page = page(activity);
        assertEquals("Cüz: 1 Sayfa: 0\nSure: 1. Fâtiha", topic(page));
        assertEquals(7, ((ListView) page.findViewById(R.id.lv_kuran)).getAdapter().getCount());
        assertTrue(row(page, 1).contains("الحمد لله رب العالمين"));
        assertTrue(row(page, 1).contains("Hamd, âlemlerin Rabbi Allah'a mahsustur."));
        // With kuran_okunusu at 0, the row shows no transliteration.
        assertFalse(row(page, 1).contains("Elhamdü"));

        // The sure index jumps to İhlâs, on the last page.
        menu(activity, 0);
        ListView sures = activity.findViewById(R.id.lv_list);
        // The sure index has five rows, and row 2 is İhlâs.
        assertEquals(5, sures.getAdapter().getCount());
        tap(sures, 2);
        idle();
        assertEquals("Cüz: 30 Sayfa: 604\nSure: 112. İhlâs", topic(page(activity)));

        // Cüzler open only in the cüz view: elsewhere a toast says so.
        tap(cuzler(activity), 1);
        idle();
        // In view 1 a cüz does not open, and a toast says so.
        assertEquals(app.getString(R.string.toast_cuz_1), ShadowToast.getTextOfLatestToast());

        // Theme 1: white text on black, kept for the next open.
        menu(activity, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_mod_1).performClick();
        idle();
        page = page(activity);
        assertEquals(Color.BLACK, ((ColorDrawable) page.findViewById(R.id.fl_kuran_page).getBackground()).getColor());
        assertEquals(1, setting("kuran_tema_value"));

        settings(2, 0, 1);
        activity = open();
        vp = activity.findViewById(R.id.vp_kuran);
        assertEquals(5, vp.getAdapter().getCount());
        assertTrue(row(page(activity), 0).contains("Bismillâhirrahmânirrahîm."));
        // Item 4 is the last of the five sure pages, and it holds six rows.
        vp.setCurrentItem(4);
        idle();
        assertEquals(6, ((ListView) page(activity).findViewById(R.id.lv_kuran)).getAdapter().getCount());

        settings(3, 0, 0);
        activity = open();
        vp = activity.findViewById(R.id.vp_kuran);
        assertEquals(2, vp.getAdapter().getCount());
        // In the cüz view the first page holds 12 rows, and the cüz tap below jumps to the page
        // where İhlâs begins.
        assertEquals(12, ((ListView) page(activity).findViewById(R.id.lv_kuran)).getAdapter().getCount());
        tap(cuzler(activity), 1);
        idle();
        assertEquals("Cüz: 30 Sayfa: 604\nSure: 112. İhlâs", topic(page(activity)));
    }

    @Test
    public void recitationDownloadsAMissingSureThenPlaysPausesStopsAndLoopsThePage() throws Exception {
        settings(1, 0, 0);
        KuranActivity activity = open();
        View page = page(activity);
        page.findViewById(R.id.iv_play).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Fâtiha", ((TextView) dialog.findViewById(R.id.tv_sure_name)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cuz_indir).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_tum_indir).getVisibility());

        offline();
        dialog.findViewById(R.id.tv_sure_indir).performClick();
        idle();
        // While offline, the download is refused with toast_bengin_3 and nothing is fetched.
        assertEquals(app.getString(R.string.toast_bengin_3), ShadowToast.getTextOfLatestToast());

        // A connected Wi-Fi network is restored before the server starts.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        server = CoreaSupport.server();
        dialog.findViewById(R.id.tv_sure_indir).performClick();
        idle();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Each ayet comes in a response of its own, in any order: the page plays on through all seven.
        CoreaSupport.idleUntil(() -> !dialog.isShowing() && IntStream.rangeClosed(1, 7).allMatch(ayet -> sound("1_" + ayet).exists()));
        // Only sure 1 was downloaded; nothing from sure 2.
        assertFalse(sound("2_1").exists());

        int red = app.getColor(R.color.colorRed);
        assertEquals(R.drawable.ic_pause, icon(page));
        assertEquals(red, arabicColor(page, 0));
        // After one ayet's 1000 ms, the red highlight moves from row 0 to row 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(red, arabicColor(page, 1));
        assertFalse(red == arabicColor(page, 0));

        page.findViewById(R.id.iv_play).performClick();
        // Play toggles between playing (ic_pause) and paused (ico_18). Stop also returns the icon
        // to ico_18.
        assertEquals(R.drawable.ico_18, icon(page));
        page.findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.ic_pause, icon(page));
        page.findViewById(R.id.iv_stop).performClick();
        assertEquals(R.drawable.ico_18, icon(page));

        // With loop on, the page starts again after its last ayet.
        page.findViewById(R.id.iv_loop).performClick();
        page.findViewById(R.id.iv_play).performClick();
        // Seven ayets of 1000 ms each cover the whole page. With loop on, playback is still
        // running afterwards and back on row 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(R.drawable.ic_pause, icon(page));
        assertEquals(red, arabicColor(page, 0));
    }

    @Test
    public void longPressShowsCommentaryBookmarksPlaysDownloadsAndShares() throws Exception {
        settings(1, 1, 0);
        KuranActivity activity = open();
        View page = page(activity);
        Dialog options = options(page, 2);
        // Position 2 is the third ayet, which the title confirms.
        assertEquals("Fâtiha 3. Ayet", ((TextView) options.findViewById(R.id.tv_sure)).getText().toString());

        offline();
        options.findViewById(R.id.ll_btn_1).performClick();
        // While offline, the commentary is refused with vakit_update_2.
        assertEquals(app.getString(R.string.vakit_update_2), ShadowToast.getTextOfLatestToast());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        server = CoreaSupport.server();
        options.findViewById(R.id.ll_btn_1).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        CoreaSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_tefsir) != null);
        Dialog tefsir = ShadowDialog.getLatestDialog();
        assertEquals("Fâtiha 3. Ayet", ((TextView) tefsir.findViewById(R.id.tv_tefsir_topic)).getText().toString());
        assertTrue(((TextView) tefsir.findViewById(R.id.tv_tefsir)).getText().toString().startsWith("Fâtiha Suresi, Kur'an'ın açılış suresidir"));
        tefsir.dismiss();

        options.findViewById(R.id.ll_btn_2).performClick();
        idle();
        assertEquals(app.getString(R.string.toast_kuran_1), ShadowToast.getTextOfLatestToast());
        // The bookmark stores the ayet's order as the string "3".
        assertEquals("3", KuranYerimleriDB.getInstance(app).tumKayitlar().get(0).getSira());

        options = options(page, 2);
        options.findViewById(R.id.ll_btn_3).performClick();
        // Option 3 downloads and plays this single ayet, highlighting its row red.
        confirm(DialogInterface.BUTTON_POSITIVE);
        Dialog shown = options;
        CoreaSupport.idleUntil(() -> !shown.isShowing());
        assertTrue(sound("1_3").exists());
        assertEquals(app.getColor(R.color.colorRed), arabicColor(page, 2));

        options = options(page, 5);
        // Option 5 downloads every ayet of the sure: files 1_1 to 1_7, and nothing from sure 2.
        options.findViewById(R.id.ll_btn_5).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        Dialog sure = options;
        CoreaSupport.idleUntil(() -> !sure.isShowing());
        for (int ayet = 1; ayet <= 7; ayet++) {
            assertTrue(sound("1_" + ayet).exists());
        }
        assertFalse(sound("2_1").exists());
        // The page's play button sees the files the long press downloaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        page.findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.ic_pause, icon(page));

        options = options(page, 2);
        options.findViewById(R.id.ll_btn_6).performClick();
        // The negative answer shares plain text: the Arabic, the translation and the title, one
        // per line.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("text/plain الرحمن الرحيم\nO, Rahmân'dır, Rahîm'dir.\nFâtiha 3. Ayet", shared(activity, Intent.EXTRA_TEXT));

        // The picture needs the storage permission: the first tap only asks for it.
        options.findViewById(R.id.ll_btn_6).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Without the storage permission, the tap only starts the permission request; nothing else
        // is started after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The media store that takes the picture is the system's; here a stream stands in for it.
        Uri image = Uri.parse("content://media/external/images/media/41");
        // Only insert matters for the share: it returns the fixed Uri that the share intent is
        // expected to carry.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return image; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
        });
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Writes to that Uri land in the byte stream, so the test can see that a picture was
        // written.
        shadowOf(app.getContentResolver()).registerOutputStream(image, picture);
        options.findViewById(R.id.ll_btn_6).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("image/* content://media/external/images/media/41", shared(activity, Intent.EXTRA_STREAM));
        assertTrue(picture.size() > 0);
    }

    @Test
    public void bookmarksAreListedOpenedAtTheirPlaceAndDeleted() throws Exception {
        settings(1, 0, 0);
        KuranYerimleriDB.getInstance(app).kayitEkle(new KuranAyet(0, "Nâs", "604", "27", "30", "114", "6"));
        KuranYerimleriDB.getInstance(app).kayitEkle(new KuranAyet(0, "Fâtiha", "0", "2", "1", "1", "2"));
        KuranActivity activity = open();
        menu(activity, 1);
        ListView list = activity.findViewById(R.id.lv_list);
        // Nâs, though added first, is row 1. Row 0 is Fâtiha, which the delete below removes.
        View nas = list.getAdapter().getView(1, null, list);
        assertEquals("Nâs", ((TextView) nas.findViewById(R.id.tv_sure_name)).getText().toString());
        assertEquals("Cüz: 30 Sure: 114 Ayet: 6", ((TextView) nas.findViewById(R.id.tv_ayet_cuz_sira_no)).getText().toString());
        nas.findViewById(R.id.ll_click).performClick();
        idle();
        View page = page(activity);
        assertEquals("Cüz: 30 Sayfa: 604\nSure: 114. Nâs", topic(page));
        ListView lv = page.findViewById(R.id.lv_kuran);
        // The opened page marks the bookmarked ayet's row with a colorGreen2 background.
        assertEquals(app.getColor(R.color.colorGreen2),
                ((ColorDrawable) lv.getAdapter().getView(14, null, lv).findViewById(R.id.ll_container).getBackground()).getColor());

        menu(activity, 1);
        list = activity.findViewById(R.id.lv_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Nâs", KuranYerimleriDB.getInstance(app).tumKayitlar().get(0).getSure_adi());
    }

    @Test
    public void chosenTranslationsAreSavedDownloadedAndShownInTheReader() throws Exception {
        KuranActivity activity = open();
        activity.findViewById(R.id.btn_meal_fazla).performClick();
        idle();
        CompoundButtonGroup mealler = ShadowDialog.getLatestDialog().findViewById(R.id.cbg_mealler);
        // Child 1 of the translation picker is the German translation.
        assertEquals("Deutsche Übersetzung (Deutsch)", ((CheckBox) mealler.getChildAt(1)).getText().toString());

        // With the server away nothing is cached, and the reader shows no translation.
        mealler.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_onayla).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        CoreaSupport.idleUntil(() -> !picker.isShowing());
        // The chosen positions are saved as "[1]" even though the download failed and no file was
        // cached.
        assertEquals("[1]", SettingDB.getInstance(app).getSetting("kuran_mealler_positions", "").getValue_str());
        assertFalse(new File(app.getExternalCacheDir(), "KuranMeal/2.json").exists());

        server = CoreaSupport.server();
        activity.findViewById(R.id.btn_meal_fazla).performClick();
        idle();
        mealler = ShadowDialog.getLatestDialog().findViewById(R.id.cbg_mealler);
        // Reopening the picker restores the saved choice.
        assertEquals(java.util.Arrays.asList(1), mealler.getCheckedPositions());
        mealler.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_onayla).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        CoreaSupport.idleUntil(() -> !second.isShowing());
        // Both choices are saved in ascending order of position.
        assertEquals("[0,1]", SettingDB.getInstance(app).getSetting("kuran_mealler_positions", "").getValue_str());

        activity.findViewById(R.id.btn_onayla).performClick();
        idle();
        String row = row(page(activity), 0);
        // Each translation appears as its name line followed by its text, in position order.
        assertTrue(row, row.contains("English Translation (English)\nIn the name of God, the Most Gracious, the Most Merciful.\n"
                + "Deutsche Übersetzung (Deutsch)\nIm Namen Gottes, des Allerbarmers, des Barmherzigen.\n"));
    }

    /**
     * Listens on the stand-in server's port like a network that drops mid-download: each answer
     * promises a 256-byte chunk, sends three bytes and closes. The caller closes it.
     */
    private static java.net.ServerSocket droppingServer() throws java.io.IOException {
        // It binds the same port as WebServer, on loopback, with a backlog of 50. It can only do
        // so while no WebServer holds that port.
        java.net.ServerSocket socket = new java.net.ServerSocket(WebServer.PORT, 50, java.net.InetAddress.getLoopbackAddress());
        Thread accepter = new Thread(() -> {
            try {
                while (true) {
                    java.net.Socket client = socket.accept();
                    // A connection that only connects sends no request: each gets its own thread.
                    Thread answer = new Thread(() -> {
                        try (java.net.Socket c = client) {
                            java.io.BufferedReader request = new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream()));
                            String line;
                            // The request headers are read up to the blank line before anything is
                            // answered.
                            while ((line = request.readLine()) != null && !line.isEmpty()) {
                            }
                            // The chunk size 100 is hexadecimal, i.e. 256 bytes. Only "abc"
                            // follows before the socket closes, so every client sees a truncated
                            // body.
                            c.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n100\r\nabc".getBytes());
                        } catch (java.io.IOException ignored) {
                        }
                    });
                    answer.setDaemon(true);
                    answer.start();
                }
            } catch (java.io.IOException closed) {
            }
        });
        // Daemon threads do not keep the JVM alive after the test.
        accepter.setDaemon(true);
        accepter.start();
        return socket;
    }

    /** Long-presses the third ayet, confirms the option's download and waits for it to end. */
    private static void download(View page, int button) throws InterruptedException {
        options(page, 2).findViewById(button).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The helper waits until no progress dialog is still showing.
        CoreaSupport.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
    }

    @Test
    public void aDownloadCutShortLeavesNoFileSoTheNextTapFetchesItAgain() throws Exception {
        settings(1, 1, 0);
        View page = page(open());
        try (java.net.ServerSocket dropping = droppingServer()) {
            download(page, R.id.ll_btn_1);
            download(page, R.id.ll_btn_3);
            download(page, R.id.ll_btn_5);
        }
        // None of the three cut-off downloads (commentary, ayet and sure) left a partial file.
        assertFalse(new File(app.getExternalCacheDir(), "KuranTefsir/1.txt").exists());
        assertFalse(sound("1_3").exists());
        assertFalse(sound("1_1").exists());
        // The sure's download tells it failed.
        assertEquals(app.getString(R.string.vakit_update_2), ShadowToast.getTextOfLatestToast());

        server = CoreaSupport.server();
        download(page, R.id.ll_btn_3);
        // The file is byte-for-byte the served length, so this tap fetched the whole file again.
        assertEquals(new File("stubs/data/www/kuran/alafasy/1_3.mp3").length(), sound("1_3").length());
    }

    @Test
    public void versesPlayedFromTwoOptionsDialogsShareOnePlayer() throws Exception {
        settings(1, 1, 0);
        View page = page(open());
        for (String ayet : new String[]{"1_2", "1_3"}) {
            sound(ayet).getParentFile().mkdirs();
            // Copying the same file to both ayets means playback needs no download.
            java.nio.file.Files.copy(new File("stubs/data/www/kuran/alafasy/1_3.mp3").toPath(), sound(ayet).toPath());
        }
        java.util.List<MediaPlayer> created = new java.util.ArrayList<>();
        // The listener records every MediaPlayer created from here on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        options(page, 1).findViewById(R.id.ll_btn_3).performClick();
        options(page, 2).findViewById(R.id.ll_btn_3).performClick();
        idle();
        // One player serves both dialogs, so the second verse stops the first.
        assertTrue(created.size() <= 1);
        assertEquals(app.getColor(R.color.colorRed), arabicColor(page, 2));
    }

    @Test
    public void aTranslationThatCannotBeDownloadedIsToldOfWhenThePickerCloses() throws Exception {
        KuranActivity activity = open();
        activity.findViewById(R.id.btn_meal_fazla).performClick();
        idle();
        // The server is away.
        ((CompoundButtonGroup) ShadowDialog.getLatestDialog().findViewById(R.id.cbg_mealler)).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_onayla).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        CoreaSupport.idleUntil(() -> !progress.isShowing());
        // The failure is reported by toast after the picker's progress dialog has closed.
        assertEquals(app.getString(R.string.vakit_update_2), ShadowToast.getTextOfLatestToast());
    }
}
