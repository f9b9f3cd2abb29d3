/*
 * Checks under Robolectric how AdsControl decides whether ads are removed and how it places a
 * banner. The decision comes from a subscription token and a last-renewal date stored in
 * SettingDB. The record helper writes both settings, so a test can set them before it asks
 * getRemoveAds.
 */
package com.evdetix.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;

import com.evdetix.app.data.SettingDB;
import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdsControlTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdsControl ads = AdsControl.getInstance(app);

    /**
     * Stores the SKU and a date shifted back by the given months and then days. The date uses the
     * pattern dd.MM.yyyy with Locale.US, so its text does not depend on the default locale. A
     * later call overwrites both settings.
     */
    private void record(String sku, int monthsAgo, int daysAgo) {
        Calendar day = Calendar.getInstance();
        // Months are subtracted before days, so record(sku, 1, 1) on 15 March stores 14 February.
        day.add(Calendar.MONTH, -monthsAgo);
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        SettingDB.getInstance(app).duzenle("remove_ads_token", sku);
        SettingDB.getInstance(app).duzenle("remove_ads_update_last_date", new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(day.getTime()));
    }

    @Test
    public void adsStayWithoutARecordedSubscription() {
        assertFalse(ads.getRemoveAds());
        // An unknown SKU recorded today still leaves ads on, the same as having no record at all.
        record("some_other_sku", 0, 0);
        assertFalse(ads.getRemoveAds());
    }

    @Test
    public void aRecordedSubscriptionRemovesAdsOnlyWithinItsPeriod() {
        // Two months into a three-month period removes ads, while one month and one day after a
        // monthly renewal is past its end. Eleven months into a yearly period is still within it.
        record("ads_remove_3_month", 2, 0);
        assertTrue(ads.getRemoveAds());
        record("ads_remove_month", 1, 1);
        assertFalse(ads.getRemoveAds());
        record("ads_remove_year", 11, 0);
        assertTrue(ads.getRemoveAds());
    }

    @Test
    public void withNoStoreTheCheckAnswersUnpaidAndRecordsNothing() {
        ads.setAdsRemove();
        // Runs whatever the check posted to the main looper before its result is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.getRemoveAds());
        assertEquals("", SettingDB.getInstance(app).getSetting("remove_ads_token", "").getValue_str());
    }

    @Test
    public void aBannerLandsInTheLayoutAndIsTakenOut() {
        LinearLayout layout = new LinearLayout(app);
        ads.adLoading(app, AdSize.LARGE_BANNER, layout);
        assertEquals(1, layout.getChildCount());
        // LARGE_BANNER is 100dp tall, so the child's height in pixels is 100 times the display
        // density.
        assertEquals((int) (100 * app.getResources().getDisplayMetrics().density), layout.getChildAt(0).getLayoutParams().height);
        ads.adUnLoading(layout);
        assertEquals(0, layout.getChildCount());
    }
}
