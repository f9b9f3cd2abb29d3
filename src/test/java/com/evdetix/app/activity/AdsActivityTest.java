/*
 * Checks AdsActivity when no store is available. The activity shows a dialog with ads_toast_2,
 * hides the four purchase buttons, stores no remove_ads_token, and leaves AdsControl reporting ads
 * as not removed. A second activity still places one child in its ll_admob container.
 */
package com.evdetix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.core.CoreaSupport;
import com.evdetix.app.data.SettingDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

    @Test
    public void withNoStoreTheScreenSaysSoRecordsNoPurchaseAndAdsStayOn() throws Exception {
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        // The dialog is not there right after setup, so the test idles until any dialog exists
        // before it reads the latest one.
        CoreaSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ads_toast_2),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        for (int id : new int[]{R.id.btn_ads_remove_mount, R.id.btn_ads_remove_3_mount, R.id.btn_ads_remove_6_mount, R.id.btn_ads_remove_year}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        // With "" as the default, a missing setting and an empty one both pass.
        assertEquals("", SettingDB.getInstance(activity).getSetting("remove_ads_token", "").getValue_str());
        assertFalse(AdsControl.getInstance(activity).getRemoveAds());

        KazalarActivity other = Robolectric.buildActivity(KazalarActivity.class).setup().get();
        // A single child in the ad container shows that ads still appear on other screens.
        assertEquals(1, ((LinearLayout) other.findViewById(R.id.ll_admob)).getChildCount());
    }
}
