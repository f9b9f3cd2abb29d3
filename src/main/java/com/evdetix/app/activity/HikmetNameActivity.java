/*
 * Shows activity_hikmet_name and calls showGecisAds when internetErisimi is true, adsIsReady is
 * set and getRemoveAds is false. It then puts a new HikmetNameFragment in main_container; this
 * replace runs on every onCreate, so after a recreation a fresh fragment takes the restored one's
 * place.
 */
package com.evdetix.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.fragment.hikmetname.HikmetNameFragment;
import com.evdetix.app.net.Utility;

public class HikmetNameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hikmet_name);

        if (Utility.getInstance(this).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(this).getRemoveAds())
            AdsControl.getInstance(this).showGecisAds();

        // The screen's content is the fragment placed in main_container.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new HikmetNameFragment()).commit();
    }
}
