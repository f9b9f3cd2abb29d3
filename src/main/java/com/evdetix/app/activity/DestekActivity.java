/*
 * Opens the DestekActivity screen and hosts a DestekFragment in the main container. Before that,
 * it shows an AdsControl ad through showGecisAds, but only when online, when ads are ready and
 * when ad removal is off.
 */
package com.evdetix.app.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.fragment.destek.DestekFragment;
import com.evdetix.app.net.Utility;

public class DestekActivity extends AppCompatActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destek);

        mContext = DestekActivity.this;

        // getRemoveAds runs only after both checks pass, and its result alone decides whether
        // showGecisAds is called.
        if (Utility.getInstance(mContext).internetErisimi() && AdsControl.adsIsReady){
            boolean reklamKaldir = AdsControl.getInstance(mContext).getRemoveAds();
            if (!reklamKaldir){
                AdsControl.getInstance(mContext).showGecisAds();
            }
        }

        // Unlike the other screens here, this fragment takes no activity argument.
        DestekFragment destekFragment = new DestekFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container,destekFragment).commit();
    }
}
