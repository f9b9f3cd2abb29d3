/*
 * Loads the dini_rehber raw JSON into a list of DiniRehber topics and shows it in a ListView with
 * back and banner controls. No item-click listener is set here; the list, the Context and the
 * fragment manager all go to DiniRehberTopicAdapter. The JSON is read and parsed again on each
 * onCreateView.
 */
package com.evdetix.app.fragment.dinirehber;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evdetix.app.R;
import com.evdetix.app.adapter.dinirehber.DiniRehberTopicAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.dinirehber.DiniRehber;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DiniRehberFragment extends Fragment {

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dini_rehber, container, false);
        mContext = view.getContext();
        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        ListView lv_dini_rehber = view.findViewById(R.id.lv_dini_rehber);
        String json = Utility.getInstance(view.getContext()).convertJsonData(getResources().openRawResource(R.raw.dini_rehber));
        Gson gson = new Gson();
        // The TypeToken keeps ArrayList<DiniRehber> at runtime, so Gson builds DiniRehber objects
        // rather than generic maps.
        List<DiniRehber> diniRehberList = gson.fromJson(json, new TypeToken<ArrayList<DiniRehber>>() {}.getType());
        // getFragmentManager() is passed in, so the adapter holds the same manager that this
        // fragment belongs to.
        lv_dini_rehber.setAdapter(new DiniRehberTopicAdapter(mContext, diniRehberList, getFragmentManager()));
        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
