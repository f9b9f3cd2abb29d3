/*
 * Opens a screen that may show an interstitial ad and then places a DiniRehberFragment into
 * main_container.
 */
package com.evdetix.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.fragment.dinirehber.DiniRehberFragment;
import com.evdetix.app.net.Utility;

public class DiniRehberActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dini_rehber);

        // The same three checks decide the ad: internet access, adsIsReady and ads not removed.
        if (Utility.getInstance(this).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(this).getRemoveAds())
            AdsControl.getInstance(this).showGecisAds();

        DiniRehberFragment diniRehberFragment = new DiniRehberFragment();
        // commit schedules the fragment swap instead of running it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, diniRehberFragment).commit();
    }
}
