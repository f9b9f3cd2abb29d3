/*
 * Shows the greeting cards of one topic: filters the card list given to the constructor down to
 * that topic, binds it to a list, puts the topic in the header and shows or hides a banner ad.
 */
package com.evdetix.app.fragment.tebrik_kart;

import android.app.Activity;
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
import com.evdetix.app.adapter.TebrikKartiChildAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.json.TebriKarti;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class TebrikKartiChildFragment extends Fragment {

    private Activity activity;
    private String topic;
    private List<TebriKarti> tebriKartiList;

    public TebrikKartiChildFragment() {}

    /**
     * Takes the full card list and a topic; filtering happens in onCreateView, so the caller need
     * not pre-filter.
     */
    TebrikKartiChildFragment(Activity activity, String topic,List<TebriKarti> tebriKartiList) {
        this.activity=activity;
        this.topic=topic;
        this.tebriKartiList=tebriKartiList;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates has no card list; its activity replaces it at once.
        if (tebriKartiList == null)
            return null;
        View view = inflater.inflate(R.layout.fragment_tebrik_karti_child, container, false);

        TextView tv_topic = view.findViewById(R.id.tv_topic);
        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        LinearLayout ll_admob = view.findViewById(R.id.ll_admob);
        ListView lv_tebrik_kart_child = view.findViewById(R.id.lv_tebrik_kart_child);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Keeps cards whose getTopic equals the topic exactly and in their original order, so
        // topics X, Y, X with topic X give two cards; a card with a null topic would throw here.
        List<TebriKarti> newTebriKartiList = new ArrayList<>();
        for (TebriKarti tebriKarti: tebriKartiList) {
            if(tebriKarti.getTopic().equals(topic)){
                newTebriKartiList.add(tebriKarti);
            }
        }

        TebrikKartiChildAdapter tebrikKartiChildAdapter = new TebrikKartiChildAdapter(activity,newTebriKartiList);
        lv_tebrik_kart_child.setAdapter(tebrikKartiChildAdapter);

        tv_topic.setText(topic);

        // A banner loads into ll_admob unless ads were removed, in which case the container is
        // cleared through adUnLoading.
        if(!AdsControl.getInstance(view.getContext()).getRemoveAds()){
            AdsControl.getInstance(view.getContext()).adLoading(view.getContext(),AdSize.BANNER,ll_admob);
        }else {
            AdsControl.getInstance(view.getContext()).adUnLoading(ll_admob);
        }

        return view;
    }
}
