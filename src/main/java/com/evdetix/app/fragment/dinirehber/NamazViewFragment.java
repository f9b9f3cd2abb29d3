/*
 * Lists either the NamazSureleri entries or, when that list is null, the NamazDualari entries,
 * titled with the matching string resource. Tapping a row copies the chosen entry's fields into a
 * map under the keys NamazViewChildFragment reads and pushes that fragment into main_container on
 * the back stack. The back arrow defers to the activity, and a banner ad fills ll_admob unless ads
 * are removed.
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
import com.evdetix.app.adapter.dinirehber.NamazDualariAdapter;
import com.evdetix.app.adapter.dinirehber.NamazSureleriAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.dinirehber.NamazDualari;
import com.evdetix.app.entity.dinirehber.NamazSureleri;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NamazViewFragment extends Fragment {
    private Context mContext;
    private List<NamazSureleri> namazSureleriList;
    private List<NamazDualari> namazDualariList;

    public NamazViewFragment() {
        // Required empty public constructor
    }

    /**
     * Callers pick the mode by which list is non-null; namazSureleriList wins if both are given.
     * The no-argument constructor leaves both null, which shows an empty NamazDualari list.
     */
    public NamazViewFragment(List<NamazSureleri> namazSureleriList, List<NamazDualari> namazDualariList) {
        this.namazSureleriList = namazSureleriList;
        this.namazDualariList = namazDualariList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_namaz_view, container, false);
        mContext = v.getContext();

        final ImageView ivBackBtn = v.findViewById(R.id.iv_back_btn);
        final TextView tvTopic = v.findViewById(R.id.tv_topic);
        final ListView lvNamazView = v.findViewById(R.id.lv_namaz_view);

        // The click handler repeats this same null test on a field that is never reassigned, so
        // the adapter and the item lookup use the same list.
        if (namazSureleriList != null) {
            tvTopic.setText(Utility.getInstance(mContext).getString(R.string.namaz_sureleri));
            NamazSureleriAdapter namazSureleriAdapter = new NamazSureleriAdapter(mContext, namazSureleriList);
            lvNamazView.setAdapter(namazSureleriAdapter);
        } else {
            tvTopic.setText(Utility.getInstance(mContext).getString(R.string.namaz_dualari));
            // An empty list keeps the adapter away from null; with no rows there is nothing to
            // click, so the later get call is never reached.
            if (namazDualariList == null) {
                namazDualariList = new ArrayList<>();
            }
            NamazDualariAdapter namazDualariAdapter = new NamazDualariAdapter(mContext, namazDualariList);
            lvNamazView.setAdapter(namazDualariAdapter);
        }

        lvNamazView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keys must match those NamazViewChildFragment reads: isim, meal, okunusu, arapca
                // and ses. okunusu takes the getOkunusuTr() value.
                Map<String, Object> hashMap;
                if (namazSureleriList != null) {
                    NamazSureleri namazSureleri = namazSureleriList.get(position);
                    hashMap = new HashMap<>();
                    hashMap.put("isim", namazSureleri.getIsim());
                    hashMap.put("meal", namazSureleri.getMeal());
                    hashMap.put("okunusu", namazSureleri.getOkunusuTr());
                    hashMap.put("arapca", namazSureleri.getArapca());
                    hashMap.put("ses", namazSureleri.getSes());
                } else {
                    NamazDualari namazDualari = namazDualariList.get(position);
                    hashMap = new HashMap<>();
                    hashMap.put("isim", namazDualari.getIsim());
                    hashMap.put("meal", namazDualari.getMeal());
                    hashMap.put("okunusu", namazDualari.getOkunusuTr());
                    hashMap.put("arapca", namazDualari.getArapca());
                    hashMap.put("ses", namazDualari.getSes());
                }


                // Replaces the list with the detail view and adds an unnamed back-stack entry so
                // it can be popped back to this list.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                NamazViewChildFragment newFragment = new NamazViewChildFragment(hashMap);
                ft.replace(R.id.main_container, newFragment, "NamazViewChildFragment");
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        ivBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is left to the host activity's onBackPressed.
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
