/*
 * Displays one AltBaslik's title and text in two TextViews; AltBaslikViewFragment opens it for
 * entries whose AltAltBaslik list is null. The share, font and back listeners are set in
 * onCreateView and capture the local TextViews, while the two font listeners share the size field.
 * A banner goes into ll_admob unless AdsControl reports that ads are removed.
 */
package com.evdetix.app.fragment.dinirehber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.dinirehber.AltBaslik;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;

/**
 * Shows an AltBaslik that has no sub-entries as one text, with share, font size and back controls.
 * The AltBaslik comes from the constructor; an instance the system re-creates without it builds no
 * view.
 */
public class AltBaslikTextViewFragment extends Fragment {

    private Context mContext;
    private AltBaslik altBaslik;
    /**
     * Body text size in sp, starting at 18 and kept between 18 and 70 by the font listeners; it
     * belongs to the fragment, not to the view.
     */
    private float size = 18;

    public AltBaslikTextViewFragment() {

    }

    public AltBaslikTextViewFragment(AltBaslik altBaslik) {
        this.altBaslik = altBaslik;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates has no AltBaslik; its activity replaces it at once.
        if (altBaslik == null)
            return null;
        View view = inflater.inflate(R.layout.fragment_alt_baslik_text_view, container, false);
        // Saved for the share listener, which needs a Context to reach Utility for the app name.
        mContext = view.getContext();
        TextView tv_alt_baslik_text = view.findViewById(R.id.tv_alt_baslik_text);
        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        TextView tv_topic = view.findViewById(R.id.tv_topic);
        ImageView iv_paylas = view.findViewById(R.id.iv_paylas);
        TextView iv_font_up = view.findViewById(R.id.iv_font_up);
        TextView iv_font_down = view.findViewById(R.id.iv_font_down);
        iv_paylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, Utility.getInstance(mContext).getString(R.string.app_name));
                // Topic and body are read from the TextViews at tap time and joined by a blank
                // line, so the shared text matches the screen.
                sendIntent.putExtra(Intent.EXTRA_TEXT, tv_topic.getText().toString() + "\n\n" + tv_alt_baslik_text.getText().toString());
                // A chooser is shown on every share, so the user picks the target app each time.
                startActivity(Intent.createChooser(sendIntent, "choose one"));
            }
        });
        iv_font_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds one sp up to 70; from 69 a tap gives 70, and from 70 the size
                // stays at 70 and is applied again.
                if(size < 70) {
                    size++;
                }
                tv_alt_baslik_text.setTextSize(size);
            }
        });

        iv_font_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinks only while above 18, so the floor is the starting size of 18.
                if(size > 18) {
                    size--;
                }
                tv_alt_baslik_text.setTextSize(size);
            }
        });
        tv_topic.setText(altBaslik.getAltBaslik());
        tv_alt_baslik_text.setText(altBaslik.getText());
        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through the activity, so the back-stack entry added by
                // AltBaslikViewFragment is popped and its list returns.
                getActivity().onBackPressed();
            }
        });

        LinearLayout ll_admob = view.findViewById(R.id.ll_admob);
        // The banner is requested only when getRemoveAds() is false; otherwise ll_admob is passed
        // to adUnLoading.
        if (!AdsControl.getInstance(view.getContext()).getRemoveAds()) {
            AdsControl.getInstance(view.getContext()).adLoading(view.getContext(), AdSize.BANNER, ll_admob);
        } else {
            AdsControl.getInstance(view.getContext()).adUnLoading(ll_admob);
        }
        return view;
    }
}
