/*
 * Shows a menu of five prayer tiles and a banner ad area. Each tile opens a TesbihatChildFragment
 * built with its own HangiNamaz value in main_container. Each switch goes on the back stack, so
 * pressing back returns to this menu. Whether a banner is loaded or the ad area is cleared depends
 * on AdsControl's getRemoveAds flag.
 */
package com.evdetix.app.fragment.tesbihat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.enums.HangiNamaz;
import com.google.android.gms.ads.AdSize;

public class TesbihatFragment extends Fragment {

    private View view;

    @Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tesbihat, container, false);
        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        ImageView iv_menu_btn = view.findViewById(R.id.iv_menu_btn);

        FrameLayout fl_sabah_namazi = view.findViewById(R.id.fl_sabah_namazi);
        FrameLayout fl_ogle_namazi = view.findViewById(R.id.fl_ogle_namazi);
        FrameLayout fl_ikindi_namazi = view.findViewById(R.id.fl_ikindi_namazi);
        FrameLayout fl_aksam_namazi = view.findViewById(R.id.fl_aksam_namazi);
        FrameLayout fl_yatsi_namazi = view.findViewById(R.id.fl_yatsi_namazi);

        // Hands the back press to the host activity, which pops the back stack or closes the
        // screen.
        iv_back_btn.setOnClickListener(v -> getActivity().onBackPressed());

        fl_sabah_namazi.setOnClickListener(v -> {
            // replace swaps out whatever is in main_container. addToBackStack(null) lets a back
            // press restore this fragment. Without it, back would leave the menu.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.main_container, new TesbihatChildFragment(HangiNamaz.SABAH_NAMAZI), "TesbihatChildFragment");
            ft.addToBackStack(null);
            ft.commit();
        });

        fl_ogle_namazi.setOnClickListener(v -> {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.main_container, new TesbihatChildFragment(HangiNamaz.OGLE_NAMAZI), "TesbihatChildFragment");
            ft.addToBackStack(null);
            ft.commit();
        });

        fl_ikindi_namazi.setOnClickListener(v -> {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.main_container, new TesbihatChildFragment(HangiNamaz.IKINDI_NAMAZI), "TesbihatChildFragment");
            ft.addToBackStack(null);
            ft.commit();
        });

        fl_aksam_namazi.setOnClickListener(v -> {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.main_container, new TesbihatChildFragment(HangiNamaz.AKSAM_NAMAZI), "TesbihatChildFragment");
            ft.addToBackStack(null);
            ft.commit();
        });

        fl_yatsi_namazi.setOnClickListener(v -> {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.main_container, new TesbihatChildFragment(HangiNamaz.YATSI_NAMAZI), "TesbihatChildFragment");
            ft.addToBackStack(null);
            ft.commit();
        });

        //ADMOB
        LinearLayout ll_admob = view.findViewById(R.id.ll_admob);
        // When removeAds is false, a standard banner loads into ll_admob. Otherwise adUnLoading is
        // given the same layout.
        if (!AdsControl.getInstance(view.getContext()).getRemoveAds()) {
            AdsControl.getInstance(view.getContext()).adLoading(view.getContext(), AdSize.BANNER, ll_admob);
        } else {
            AdsControl.getInstance(view.getContext()).adUnLoading(ll_admob);
        }

        return view;
    }
}
