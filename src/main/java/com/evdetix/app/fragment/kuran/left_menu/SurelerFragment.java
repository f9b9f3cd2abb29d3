/*
 * Shows a two-page index: a ViewPager whose page 0 lists sures and page 1 lists cüz, with two tab
 * labels above it and a back arrow. The tabs and the pager drive each other. Tapping a tab
 * restyles both labels and moves the pager, and a swipe restyles the labels through the
 * page-change listener, so the highlight follows the visible page. The KuranView and
 * KuranMainFragment given to the constructor are only passed on to each child page, which uses
 * them when a row is picked.
 */
package com.evdetix.app.fragment.kuran.left_menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.enums.KuranView;
import com.evdetix.app.fragment.kuran.KuranMainFragment;
import com.evdetix.app.fragment.kuran.left_menu.sureler_child.CuzChildFragment;
import com.evdetix.app.fragment.kuran.left_menu.sureler_child.SurelerChildFragment;

public class SurelerFragment extends Fragment {

    /**
     * Leaves kuranView and kuranMainFragment null; child pages built from such an instance get a
     * null KuranMainFragment and return no view.
     */
    public SurelerFragment() {
        // Required empty public constructor
    }

    private View view;
    private TextView tv_liste;
    private TextView tv_harita;

    /**
     * Both are handed unchanged to every child page the adapter creates, and getItem reads them
     * each time it builds a page, so they must stay set for as long as pages can be re-created.
     */
    private KuranView kuranView;
    private KuranMainFragment kuranMainFragment;

    public SurelerFragment(KuranView kuranView, KuranMainFragment kuranMainFragment) {
        this.kuranView = kuranView;
        this.kuranMainFragment = kuranMainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_sureler, container, false);

        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        ViewPager vp_sureler = view.findViewById(R.id.vp_sureler);
        tv_liste = view.findViewById(R.id.tv_liste);
        tv_harita = view.findViewById(R.id.tv_harita);


        // The child fragment manager makes the two pages children of this fragment, so they follow
        // its lifecycle rather than the activity's.
        vp_sureler.setAdapter(new SurelerPageAtapter(getChildFragmentManager()));

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // The selected tab gets colorSiyah text and the _2 or _3 background, and the other tab
        // gets colorWight and the _0 or _1 background. The same pairs are repeated in
        // onPageSelected, so a style change must be made in both places.
        tv_liste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_liste.setTextColor(getResources().getColor(R.color.colorSiyah));
                tv_harita.setTextColor(getResources().getColor(R.color.colorWight));
                tv_liste.setBackground(getResources().getDrawable(R.drawable.background_con9_2));
                tv_harita.setBackground(getResources().getDrawable(R.drawable.background_con9_1));
                vp_sureler.setCurrentItem(0);
            }
        });

        tv_harita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_liste.setTextColor(getResources().getColor(R.color.colorWight));
                tv_harita.setTextColor(getResources().getColor(R.color.colorSiyah));
                tv_liste.setBackground(getResources().getDrawable(R.drawable.background_con9_0));
                tv_harita.setBackground(getResources().getDrawable(R.drawable.background_con9_3));
                vp_sureler.setCurrentItem(1);

            }
        });

        vp_sureler.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Restyles the tabs when a swipe changes the page; a tab tap that changes the page
                // also lands here, so its styling is applied twice with the same values.
                switch (position) {
                    case 0:
                        tv_liste.setTextColor(getResources().getColor(R.color.colorSiyah));
                        tv_harita.setTextColor(getResources().getColor(R.color.colorWight));
                        tv_liste.setBackground(getResources().getDrawable(R.drawable.background_con9_2));
                        tv_harita.setBackground(getResources().getDrawable(R.drawable.background_con9_1));
                        break;

                    case 1:
                        tv_liste.setTextColor(getResources().getColor(R.color.colorWight));
                        tv_harita.setTextColor(getResources().getColor(R.color.colorSiyah));
                        tv_liste.setBackground(getResources().getDrawable(R.drawable.background_con9_0));
                        tv_harita.setBackground(getResources().getDrawable(R.drawable.background_con9_3));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        return view;
    }

    /**
     * Builds each page afresh on demand; the state adapter may drop a page's fragment and call
     * getItem again later, which is why the outer fields are read at that time.
     */
    class SurelerPageAtapter extends FragmentStatePagerAdapter {

        public SurelerPageAtapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    // Both pages read the static lists on KuranMainFragment at the moment the page
                    // is built.
                    return new SurelerChildFragment(kuranView, KuranMainFragment.sureList, kuranMainFragment);

                case 1:
                    return new CuzChildFragment(kuranView, KuranMainFragment.cuzList, kuranMainFragment);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Fixes the pager to positions 0 and 1, the only cases getItem handles.
            return 2;
        }


    }
}
