/*
 * Shows the prayers under one sub heading as a list, with the sub heading as its title, a back
 * button that defers to the activity, and a banner ad unless ads are removed. It is the last level
 * of the prayer screens and opens nothing further.
 */
package com.evdetix.app.fragment.dualar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdetix.app.R;
import com.evdetix.app.adapter.DualarDua2Adapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.json.Dua2;
import com.google.android.gms.ads.AdSize;

import java.util.List;

public class Dua2Fragment extends Fragment {
    /**
     * Sub heading text shown as the title.
     */
    private String altBaslik;
    /**
     * Prayers already filtered by DualarFragment to this sub heading and its general heading.
     */
    private List<Dua2> dua2List;


    /**
     * Package-private constructor used by AltBaslikFragment when a row is tapped.
     */
    Dua2Fragment(String altBaslik,List<Dua2> dua2List) {
        this.altBaslik = altBaslik;
        this.dua2List = dua2List;
    }

    /**
     * Used when the framework re-creates the fragment; the title and prayer list stay null with
     * this constructor, and the fragment builds no view.
     */
    public Dua2Fragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fragment the system re-creates has no prayers; its activity replaces it at once.
        if (dua2List == null)
            return null;
        final View rootView = inflater.inflate(R.layout.fragment_dua2, container, false);

        ImageView backButton = rootView.findViewById(R.id.iv_back_btn);
        TextView tv_baslik = rootView.findViewById(R.id.tv_baslik);
        ListView listView = rootView.findViewById(R.id.lv_dualar);
        LinearLayout ll_admob = rootView.findViewById(R.id.ll_admob);

        tv_baslik.setText(altBaslik);

        // The adapter gets the current activity as its context and renders each Dua2 row.
        listView.setAdapter(new DualarDua2Adapter(this.getActivity(),dua2List));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the sub heading list through the back stack entry added by
                // AltBaslikFragment.
                Dua2Fragment.this.getActivity().onBackPressed();
            }
        });

        // Same ad rule as the parent screens: a banner when ads are on, otherwise the container is
        // cleared.
        if(!AdsControl.getInstance(rootView.getContext()).getRemoveAds()){
            AdsControl.getInstance(rootView.getContext()).adLoading(rootView.getContext(),AdSize.BANNER,ll_admob);
        }else{
            AdsControl.getInstance(rootView.getContext()).adUnLoading(ll_admob);
        }

        return rootView;
    }
}
