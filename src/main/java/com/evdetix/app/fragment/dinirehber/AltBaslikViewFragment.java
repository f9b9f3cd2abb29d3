/*
 * Lists the AltBaslik entries of one GenelBaslik under its title and picks the next screen for
 * each tapped entry. The same genelBaslik.getAltBaslik() list feeds both the AltBaslikAdapter and
 * the click handler, so the tapped position indexes that list directly. An entry with a non-null
 * AltAltBaslik list opens the pager screen, and any other entry opens the single-text screen. Both
 * transactions replace main_container and go on the back stack, so back returns here.
 */
package com.evdetix.app.fragment.dinirehber;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.adapter.dinirehber.AltBaslikAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.dinirehber.AltBaslik;
import com.evdetix.app.entity.dinirehber.GenelBaslik;
import com.google.android.gms.ads.AdSize;

/**
 * Lists the AltBaslik entries of one GenelBaslik and opens the tapped one in either a paged or a
 * plain text screen. The GenelBaslik comes from the constructor; an instance the system re-creates
 * without it builds no view.
 */
public class AltBaslikViewFragment extends Fragment {

    private Context mContext;
    private GenelBaslik genelBaslik;

    public AltBaslikViewFragment() {

    }

    public AltBaslikViewFragment(GenelBaslik genelBaslik) {
        this.genelBaslik = genelBaslik;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates has no GenelBaslik; its activity replaces it at once.
        if (genelBaslik == null)
            return null;
        View view = inflater.inflate(R.layout.fragment_alt_baslik_view, container, false);
        // Kept for the AltBaslikAdapter, which is built with this Context.
        mContext = view.getContext();
        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        ListView lv_alt_baslik = view.findViewById(R.id.lv_alt_baslik);
        TextView tv_topic = view.findViewById(R.id.tv_topic);
        tv_topic.setText(genelBaslik.getGenelBaslik());
        lv_alt_baslik.setAdapter(new AltBaslikAdapter(mContext, genelBaslik.getAltBaslik()));
        lv_alt_baslik.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only null selects the text screen; an empty but non-null list still opens the
                // pager, which then has no pages.
                if (genelBaslik.getAltBaslik().get(position).getAltAltBaslik() != null) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    AltAltBaslikViewFragment altAltBaslikViewFragment = new AltAltBaslikViewFragment(genelBaslik.getAltBaslik().get(position));
                    fragmentTransaction.replace(R.id.main_container, altAltBaslikViewFragment, "AltAltBaslikViewFragment");
                    // addToBackStack(null) keeps this list under the new screen, so back, or the
                    // next screen's back button, pops to it.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    AltBaslikTextViewFragment altAltBaslikViewFragment = new AltBaslikTextViewFragment(genelBaslik.getAltBaslik().get(position));
                    fragmentTransaction.replace(R.id.main_container, altAltBaslikViewFragment, "AltBaslikTextViewFragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
