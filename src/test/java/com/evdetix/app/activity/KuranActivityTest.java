package com.evdetix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.fragment.kuran.KuranPageFragment;
import com.llollox.androidprojects.compoundbuttongroup.CompoundButtonGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class KuranActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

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
        return ((KuranPageFragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem())).getView();
    }

    /** The texts of one reader row, as its adapter builds it. */
    private static String row(View page, int position) {
        ListView lv = page.findViewById(R.id.lv_kuran);
        ViewGroup container = lv.getAdapter().getView(position, null, lv).findViewById(R.id.ll_container);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            sb.append(((TextView) container.getChildAt(i)).getText()).append('\n');
        }
        return sb.toString();
    }

    private int setting(String key) {
        return SettingDB.getInstance(app).getSetting(key, -1).getValue_int();
    }

    @Test
    public void firstOpenRunsTheSetupWhichSavesTheChoicesAndOpensTheReader() {
        KuranActivity activity = open();
        CompoundButtonGroup fonts = activity.findViewById(R.id.cbg_fonts);
        assertEquals(8, fonts.getChildCount());
        fonts.getChildAt(2).performClick();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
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
        assertNull(again.findViewById(R.id.btn_onayla));
        assertNotNull(again.findViewById(R.id.vp_kuran));
    }
}
