/*
 * Shows a tabbed pager of entries read from a bundled raw JSON resource, with a back button and an
 * optional banner ad. The resource is read into a string, parsed by Gson into one Hikmetname
 * object, and that object is given to a state pager adapter that builds the pages. A FunTabLayout
 * is bound to the same ViewPager through a SimpleTabAdapter, so the tabs and the pages stay in
 * step. AdsControl decides whether a banner is loaded into the ad container or the container is
 * handed to adUnLoading.
 */
package com.evdetix.app.fragment.hikmetname;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.adapter.HikmetViewFragStatePagerAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.hikmetname.Hikmetname;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.tompee.funtablayout.FunTabLayout;
import com.tompee.funtablayout.SimpleTabAdapter;

public class HikmetNameFragment extends Fragment {
    /**
     * Taken from the inflated view in onCreateView, so it is null until the view exists.
     */
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hikmet_name, container, false);
        mContext = view.getContext();

        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        ViewPager vp_hikmetname = view.findViewById(R.id.vp_hikmetname);
        LinearLayout ll_admob = view.findViewById(R.id.ll_admob);
        FunTabLayout tabLayout = view.findViewById(R.id.tablayout);

        // The back image defers to the host activity's back handling instead of popping this
        // fragment itself.
        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Geri Butonu Tıklama
                getActivity().onBackPressed();
            }
        });

        // The raw resource is read and parsed on the main thread each time the view is created;
        // Utility converts the stream into the JSON text that Gson maps onto Hikmetname.
        String hikmetname_data = Utility.getInstance(view.getContext()).convertJsonData(getResources().openRawResource(R.raw.hikmetname));
        Gson gson = new Gson();
        Hikmetname hikmetname = gson.fromJson(hikmetname_data, Hikmetname.class);
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment's view, not inside the activity.
        vp_hikmetname.setAdapter(new HikmetViewFragStatePagerAdapter(getChildFragmentManager(), hikmetname));

        // Only two tabs are visible at a time in the strip; the pager is passed into the builder
        // so that selecting a tab and swiping a page move together.
        tabLayout.setTabVisibleCount(2);
        SimpleTabAdapter simpleTabAdapter = new SimpleTabAdapter.Builder(mContext)
                .setViewPager(vp_hikmetname)
                .setTabTextAppearance(R.style.SimpleTabText)
                .setTabBackgroundResId(R.drawable.ripple)
                .setTabIndicatorColor(Color.WHITE)
                .setTabSelectedTextColor(Color.WHITE)
                .setTabPadding(8,8,8,8)
                .setTabIndicatorHeight(4)
                .build();
        tabLayout.setUpWithAdapter(simpleTabAdapter);

        //Admob
        if(!AdsControl.getInstance(view.getContext()).getRemoveAds()){
            AdsControl.getInstance(view.getContext()).adLoading(view.getContext(), AdSize.BANNER, ll_admob);
        }else{
            AdsControl.getInstance(view.getContext()).adUnLoading(ll_admob);
        }

        return view;
    }
}
