/*
 * Builds the support menu, where each row leads somewhere else. The question row starts
 * IletisimActivity, and the privacy text shows GizlilikSozFragment. The announcements, FAQ and
 * warnings rows open WebViewFragment pages, and the support row opens BizeDestekOlFragment. These
 * four fragment screens replace the contents of main_container and are put on the back stack, so
 * back returns to this menu. A banner ad fills ll_admob unless ads were removed, following the
 * same rule as BizeDestekOlFragment.
 */
package com.evdetix.app.fragment.destek;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.activity.IletisimActivity;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.fragment.begin.GizlilikSozFragment;
import com.evdetix.app.fragment.webview.WebViewFragment;
import com.google.android.gms.ads.AdSize;

public class DestekFragment extends Fragment {

    /**
     * Taken from the inflated view. It is used later to start IletisimActivity and to reach
     * AdsControl.
     */
    private Context mContext;

    public DestekFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_destek, container, false);

        mContext=view.getContext();

        ImageView iv_back_btn=(ImageView) view.findViewById(R.id.iv_back_btn);
        LinearLayout ll_duyurular=(LinearLayout) view.findViewById(R.id.ll_duyurular);
        LinearLayout ll_sik_sorulanlar=(LinearLayout) view.findViewById(R.id.ll_sik_sorulanlar);
        LinearLayout ll_soru_gorus=(LinearLayout) view.findViewById(R.id.ll_soru_gorus);
        LinearLayout ll_programa_destek=(LinearLayout) view.findViewById(R.id.ll_programa_destek);
        LinearLayout ll_uyarilar=(LinearLayout) view.findViewById(R.id.ll_uyarilar);
        LinearLayout ll_admob = (LinearLayout) view.findViewById(R.id.ll_admob);
        TextView tv_gizlilik=(TextView) view.findViewById(R.id.tv_gizlilik);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Opens a separate activity rather than swapping a fragment into main_container, so
        // nothing is added to this fragment manager's back stack.
        ll_soru_gorus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, IletisimActivity.class);
                startActivity(intent);
            }
        });

        tv_gizlilik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFragmentManager() returns the manager holding this fragment, the same one the
                // other rows use for their replace transactions.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                GizlilikSozFragment gizlilikSozFragment = new GizlilikSozFragment();
                // A copy still held under the same tag is removed within this transaction, so the
                // new one is not added on top of an old one.
                Fragment prev = fragmentManager
                        .findFragmentByTag("GizlilikSozFragment");
                if (prev != null) {
                    transaction.remove(prev);
                }
                // Popping this entry undoes both the removal and the add, so back takes the new
                // copy away again.
                transaction.addToBackStack(null);
                // show adds the fragment under the tag and commits the transaction itself, which
                // is why this listener has no commit call.
                gizlilikSozFragment.show(transaction, "GizlilikSozFragment");
            }
        });

        ll_uyarilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The three web rows differ only in the page address passed to WebViewFragment.
                // All three use the tag WebViewFragment, so a lookup by that tag finds the page
                // opened most recently.
                WebViewFragment webViewFragment = new WebViewFragment("http://info.example/");
                transaction.replace(R.id.main_container, webViewFragment, "WebViewFragment");
                // Without this entry, back would not return to this menu after the page replaces
                // it.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        ll_programa_destek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction transaction=fragmentManager.beginTransaction();
                BizeDestekOlFragment bizeDestekOlFragment=new BizeDestekOlFragment();
                // Follows the same replace, tag, back stack and commit order as the web rows, so
                // back from BizeDestekOlFragment returns here.
                transaction.replace(R.id.main_container, bizeDestekOlFragment,"BizeDestekOlFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        ll_duyurular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction transaction=fragmentManager.beginTransaction();
                WebViewFragment webViewFragment=new WebViewFragment("http://info.example/duyurular.html");
                transaction.replace(R.id.main_container, webViewFragment,"WebViewFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        ll_sik_sorulanlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction transaction=fragmentManager.beginTransaction();
                WebViewFragment webViewFragment=new WebViewFragment("http://info.example/siksorulan.html");
                transaction.replace(R.id.main_container, webViewFragment,"WebViewFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Ads are checked each time the view is built. A banner is loaded into ll_admob unless
        // removal is set, otherwise the container goes to adUnLoading.
        if(!AdsControl.getInstance(mContext).getRemoveAds()) {
            AdsControl.getInstance(mContext).adLoading(mContext, AdSize.BANNER, ll_admob);
        }else{
            AdsControl.getInstance(mContext).adUnLoading(ll_admob);
        }

        return view;
    }
}
