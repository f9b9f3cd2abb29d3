/*
 * Shows one DiniRehber: its topic as the title and its getGenelBaslik() entries as a list through
 * GenelBaslikAdapter. Tapping an entry replaces the content of main_container with an
 * AltBaslikViewFragment for that entry and records the step on the back stack, so it can be popped
 * back to this list. The back arrow defers to the activity's onBackPressed, and a banner ad goes
 * under the list unless AdsControl reports ads removed.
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
import com.evdetix.app.adapter.dinirehber.GenelBaslikAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.dinirehber.DiniRehber;
import com.google.android.gms.ads.AdSize;

public class GenelBaslikViewFragment extends Fragment {
    private Context mContext;
    private DiniRehber diniRehber;

    public GenelBaslikViewFragment() {
        // Required empty public constructor
    }

    /**
     * Only this constructor sets diniRehber; the no-argument one leaves it null, which makes
     * onCreateView return no view.
     */
    public GenelBaslikViewFragment(DiniRehber diniRehber) {
        this.diniRehber = diniRehber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates has no DiniRehber; its activity replaces it at once.
        if (diniRehber == null)
            return null;
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_genel_baslik_view, container, false);
        mContext = v.getContext();

        final ImageView ivBackBtn = v.findViewById(R.id.iv_back_btn);
        final TextView tvTopic = v.findViewById(R.id.tv_topic);
        final ListView lvGenelBaslik = v.findViewById(R.id.lv_genel_baslik);

        tvTopic.setText(diniRehber.getTopic());

        // The adapter and the click handler below read the same getGenelBaslik() list, so a
        // clicked row's position indexes the matching entry.
        GenelBaslikAdapter genelBaslikAdapter = new GenelBaslikAdapter(mContext, diniRehber.getGenelBaslik());
        lvGenelBaslik.setAdapter(genelBaslikAdapter);

        lvGenelBaslik.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // replace swaps out whatever fragment sits in main_container, and
                // addToBackStack(null) keeps the swap reversible with an unnamed back-stack entry.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                AltBaslikViewFragment newFragment = new AltBaslikViewFragment(diniRehber.getGenelBaslik().get(position));
                ft.replace(R.id.main_container, newFragment, "AltBaslikViewFragment");
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        ivBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        LinearLayout ll_admob = v.findViewById(R.id.ll_admob);
        // With ads not removed, a BANNER-sized ad is requested into ll_admob; otherwise
        // adUnLoading is handed the same container.
        if (!AdsControl.getInstance(v.getContext()).getRemoveAds())
            AdsControl.getInstance(v.getContext()).adLoading(v.getContext(), AdSize.BANNER, ll_admob);
        else
            AdsControl.getInstance(v.getContext()).adUnLoading(ll_admob);

        return v;
    }
}
