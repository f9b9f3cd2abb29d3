/*
 * Hosts KazalarFragment in main_container. It first shows an interstitial through showGecisAds
 * when there is network access, ads are ready and they have not been removed. The fragment is
 * added with replace, so any fragment already in the container is swapped out.
 */
package com.evdetix.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.fragment.kazalar.KazalarFragment;
import com.evdetix.app.net.Utility;

public class KazalarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kazalar);

        if (Utility.getInstance(this).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(this).getRemoveAds()) {
            AdsControl.getInstance(this).showGecisAds();
        }

        KazalarFragment fragment = new KazalarFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }
}
