/*
 * Lists the DiniHikaye entries parsed from the dini_hikaye raw JSON resource and opens the tapped
 * one in a DiniHikayeChildFragment. Utility.convertJsonData turns the raw stream into a string and
 * Gson maps that string to a list. The same list backs both the DiniHikayeAdapter and the click
 * handler, so a list position maps straight to its entry. A banner is shown in ll_admob unless ads
 * are removed.
 */
package com.evdetix.app.fragment.dinihikaye;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.adapter.DiniHikayeAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.DiniHikaye;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DiniHikayeFragment extends Fragment {

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_din_hikaye, container, false);
        mContext = view.getContext();
        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        ListView lv_dini_hikaye = view.findViewById(R.id.lv_dini_hikaye);
        // Reading and parsing happen in onCreateView, so they repeat whenever the view is rebuilt,
        // such as when the user comes back here from the back stack.
        String json = Utility.getInstance(view.getContext()).convertJsonData(getResources().openRawResource(R.raw.dini_hikaye));
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type at runtime, which Gson
        // needs to build DiniHikaye objects instead of untyped maps.
        List<DiniHikaye> diniRehberList = gson.fromJson(json, new TypeToken<ArrayList<DiniHikaye>>() {
        }.getType());
        lv_dini_hikaye.setAdapter(new DiniHikayeAdapter(mContext, diniRehberList));
        lv_dini_hikaye.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // position indexes diniRehberList directly, which holds because the adapter was
                // given this same list.
                DiniHikayeChildFragment diniHikayeChildFragment = new DiniHikayeChildFragment(diniRehberList.get(position));
                fragmentTransaction.replace(R.id.main_container, diniHikayeChildFragment, "AltBaslikViewFragment");
                // Putting the transaction on the back stack lets back, or the child's back button,
                // bring this list back.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        LinearLayout ll_admob = view.findViewById(R.id.ll_admob);
        if (!AdsControl.getInstance(view.getContext()).getRemoveAds()) {
            AdsControl.getInstance(view.getContext()).adLoading(view.getContext(), AdSize.BANNER, ll_admob);
        } else {
            AdsControl.getInstance(view.getContext()).adUnLoading(ll_admob);
        }

        return view;
    }
}
