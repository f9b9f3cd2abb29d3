/*
 * Shows the stored Zikir records in a list and lets the user open a dialog to add one.
 * onCreateView inflates the layout, loads every record from ZikirlerDB into a new adapter and
 * wires the back and add buttons. setListview takes a new record, saves it and rebuilds the
 * adapter the same way. setListview reads the view kept by onCreateView, so it only works after
 * the view has been created.
 */
package com.evdetix.app.fragment.zikirler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.adapter.ZikirlerListAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.ZikirlerDB;
import com.evdetix.app.entity.json.Zikir;

import java.util.ArrayList;
import java.util.List;

public class ZikirmatikFragment extends Fragment {
    /**
     * Kept so that setListview can still reach a context after onCreateView has returned.
     */
    private View view;
    private List<Zikir> zikirList;
    private ZikirlerListAdapter zikirlerListAdapter;
    private ListView lv_zikirler_list;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zikirmatik, container, false);
        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        ImageView iv_add_btn = view.findViewById(R.id.iv_add_btn);
        lv_zikirler_list = view.findViewById(R.id.lv_zikirler_list);

        zikirList = ZikirlerDB.getInstance(view.getContext()).tumKayitlar();
        List<Zikir> listAdap = new ArrayList<>();
        int adsCount = 0;
        // The adapter list ends up holding every record in its original order. The counter only
        // triggers a getRemoveAds call after each third record, so with 7 records it fires after
        // the 3rd and the 6th.
        for (int i = 0; i < zikirList.size(); i++) {
            adsCount++;
            if (adsCount == 3) {
                AdsControl.getInstance(view.getContext()).getRemoveAds();
                adsCount = 0;
            }
            listAdap.add(zikirList.get(i));
        }
        zikirlerListAdapter = new ZikirlerListAdapter(getActivity(), listAdap, getFragmentManager());
        lv_zikirler_list.setAdapter(zikirlerListAdapter);
        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        iv_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction xfragmentTransaction = manager.beginTransaction();
                AddZikirDialogFragment fragment = new AddZikirDialogFragment();

                Bundle bundle = new Bundle();
                bundle.putBoolean("notAlertDialog",true);
                fragment.setArguments(bundle);

                // A dialog already shown under the same tag is removed in the same transaction, so
                // repeated taps leave one dialog. addToBackStack lets Back pop the transaction to
                // dismiss it.
                Fragment prevFrag = manager.findFragmentByTag("AddZikirDialogFragment");
                if (prevFrag != null) {
                    xfragmentTransaction.remove(prevFrag);
                }
                xfragmentTransaction.addToBackStack(null);
                fragment.show(xfragmentTransaction, "AddZikirDialogFragment");
            }
        });
        return view;
    }

    public void setListview(Zikir zikir) {
        // The record is saved first and the whole list is then read back, so the new entry appears
        // wherever tumKayitlar places it rather than being appended locally.
        ZikirlerDB.getInstance(view.getContext()).kayitEkle(zikir);
        zikirList = ZikirlerDB.getInstance(view.getContext()).tumKayitlar();
        List<Zikir> listAdap = new ArrayList<>();
        int adsCount = 0;
        for (int i = 0; i < zikirList.size(); i++) {
            adsCount++;
            if (adsCount == 3) {
                AdsControl.getInstance(view.getContext()).getRemoveAds();
                adsCount = 0;
            }
            listAdap.add(zikirList.get(i));
        }
        // A fresh adapter replaces the old one instead of the old one being notified, so the list
        // is redrawn from the top.
        zikirlerListAdapter = new ZikirlerListAdapter(getActivity(), listAdap, getFragmentManager());
        lv_zikirler_list.setAdapter(zikirlerListAdapter);
    }
}
