/*
 * Opens the BilgiYarismasi screen and hosts a BilgiYarismasiFragment. Before that, it shows an
 * AdsControl ad through showGecisAds when online, when ads are ready and when ad removal is not
 * active.
 */
package com.evdetix.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.fragment.bilgiyarismasi.BilgiYarismasiFragment;
import com.evdetix.app.net.Utility;

public class BilgiYarismasiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bilgi_yarismasi);

        // Short-circuit order keeps getRemoveAds from running offline or before adsIsReady is set.
        // If getRemoveAds returns true, no ad is shown.
        if (Utility.getInstance(this).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(this).getRemoveAds()){
            AdsControl.getInstance(this).showGecisAds();
        }

        BilgiYarismasiFragment bilgiYarismasiFragment = new BilgiYarismasiFragment(BilgiYarismasiActivity.this);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container,bilgiYarismasiFragment).commit();

    }
}
