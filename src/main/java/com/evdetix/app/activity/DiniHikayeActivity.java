/*
 * Opens a screen that may show an interstitial ad and then places a DiniHikayeFragment into
 * main_container.
 */
package com.evdetix.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.fragment.dinihikaye.DiniHikayeFragment;
import com.evdetix.app.net.Utility;

public class DiniHikayeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dini_hikaye);

        // The interstitial needs internet access, a ready ad and ads not removed.
        if (Utility.getInstance(this).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(this).getRemoveAds())
            AdsControl.getInstance(this).showGecisAds();

        DiniHikayeFragment diniHikayeFragment = new DiniHikayeFragment();
        // replace is used, so an earlier fragment in main_container is swapped out.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, diniHikayeFragment).commit();
    }
}
