/*
 * Opens the settings screen. It first checks AdsControl's ad-removal state when online and ads are
 * ready, then places an AyarlarFragment in the main container.
 */
package com.evdetix.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.fragment.ayarlar.AyarlarFragment;
import com.evdetix.app.net.Utility;

public class AyarlarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar);

        // Short-circuit order means getRemoveAds is called only when internet access exists and
        // adsIsReady is set.
        if (Utility.getInstance(this).internetErisimi() && AdsControl.adsIsReady){
            AdsControl.getInstance(this).getRemoveAds();
        }

        AyarlarFragment ayarlarFragment = new AyarlarFragment(AyarlarActivity.this);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container,ayarlarFragment).commit();

    }

}
