/*
 * Builds the screen for supporting the app. The back icon calls the activity's back handling. One
 * row shares a recommendation text through any app that accepts plain text, and another opens the
 * app's testing page in whatever handles the link. A banner ad is loaded into the ad row unless
 * ads have been removed. The context taken from the inflated view is kept in a field so the click
 * listeners can still reach string resources when they fire later.
 */
package com.evdetix.app.fragment.destek;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;

public class BizeDestekOlFragment extends Fragment {

    /**
     * Assigned in onCreateView before any listener can fire. The share listener reads its strings
     * through it, and the ad calls use it too.
     */
    private Context mContext;

    public BizeDestekOlFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_bize_destek_ol, container, false);

        mContext=view.getContext();

        ImageView iv_back_btn=(ImageView) view.findViewById(R.id.iv_back_btn);
        LinearLayout ll_tavsiye=(LinearLayout)view.findViewById(R.id.ll_tavsiye);
        LinearLayout ll_test_kullanicisi=(LinearLayout)view.findViewById(R.id.ll_test_kullanicisi);
        LinearLayout ll_admob=(LinearLayout) view.findViewById(R.id.ll_admob);


        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        ll_tavsiye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain is offered to every app that takes plain text, not
                // only mail apps. createChooser makes the user pick a target each time instead of
                // using a default.
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("text/plain");
                Email.putExtra(Intent.EXTRA_SUBJECT,
                        Utility.getInstance(mContext).getString(R.string.app_name));
                // The body is the share message framed by newlines, then the store link, then two
                // newlines.
                Email.putExtra(Intent.EXTRA_TEXT, "\n"+ Utility.getInstance(mContext).getString(R.string.app_send_message)+"\n" +
                        "https://play.google.com/store/apps/details?id=com.evdetix.app"+ "\n\n");
                startActivity(Intent.createChooser(Email, "choose one"));
            }
        });

        ll_test_kullanicisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/apps/testing/com.evdetix.app";
                Uri uri_url = Uri.parse(url);
                // ACTION_VIEW on an https Uri lets the system pick a browser or another app
                // registered for the link.
                Intent goLogin = new Intent(Intent.ACTION_VIEW, uri_url);
                startActivity(goLogin);
            }
        });

        // When ads are not removed, a banner is loaded into ll_admob. Otherwise the same container
        // is passed to adUnLoading instead.
        if(!AdsControl.getInstance(mContext).getRemoveAds()) {
            AdsControl.getInstance(mContext).adLoading(mContext, AdSize.BANNER, ll_admob);
        }else{
            AdsControl.getInstance(mContext).adUnLoading(ll_admob);
        }
        return view;
    }
}
