/*
 * Shows every stored Quran bookmark in a list and lets the user go back. The verses come from
 * KuranYerimleriDB in one read when the view is built, and YerimiAdapter also receives the display
 * mode and the main fragment passed to the constructor. The back icon forwards to the activity's
 * own back handling.
 */
package com.evdetix.app.fragment.kuran;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evdetix.app.R;
import com.evdetix.app.adapter.kuran.YerimiAdapter;
import com.evdetix.app.data.KuranYerimleriDB;
import com.evdetix.app.entity.json.KuranAyet;
import com.evdetix.app.enums.KuranView;

import java.util.List;

public class YerimiFragment extends Fragment {

    private View view;
    private KuranMainFragment kuranMainFragment;
    private KuranView kuranView;

    /**
     * Used when the framework recreates the fragment; an instance built this way has null
     * kuranView and kuranMainFragment, and the adapter receives them as they are.
     */
    public YerimiFragment() {
    }

    public YerimiFragment(KuranView kuranView, KuranMainFragment kuranMainFragment) {
        this.kuranView = kuranView;
        this.kuranMainFragment = kuranMainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_yerimi, container, false);

        ListView lv_list = view.findViewById(R.id.lv_list);
        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);

        // Read once per view creation, so bookmarks added later appear only when the view is
        // rebuilt.
        List<KuranAyet> list = KuranYerimleriDB.getInstance(view.getContext()).tumKayitlar();
        lv_list.setAdapter(new YerimiAdapter(getActivity(), list, kuranMainFragment, kuranView));

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }
}
