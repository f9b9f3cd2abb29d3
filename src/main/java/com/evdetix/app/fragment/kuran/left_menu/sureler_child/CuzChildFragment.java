/*
 * Lists cüz in the index and jumps to a picked one. A tap takes the first ayet of the chosen cüz.
 * In the CUZ view it looks up that ayet's cüz in KuranMainFragment.cuzList, turns it into a
 * zero-based page and marks row 0 as selected, while any other view only shows a toast. The index
 * is then closed either way.
 */
package com.evdetix.app.fragment.kuran.left_menu.sureler_child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evdetix.app.R;
import com.evdetix.app.adapter.kuran.CuzChildAdapter;
import com.evdetix.app.entity.json.KuranAyet;
import com.evdetix.app.entity.kuran.Cuz;
import com.evdetix.app.enums.KuranView;
import com.evdetix.app.fragment.kuran.KuranMainFragment;

import java.util.List;

public class CuzChildFragment extends Fragment {

    private List<Cuz> cuzList;

    private KuranView kuranView;
    private KuranMainFragment kuranMainFragment;

    public CuzChildFragment() {
    }

    public CuzChildFragment(KuranView kuranView, List<Cuz> cuzList, KuranMainFragment kuranMainFragment) {
        this.cuzList = cuzList;
        this.kuranView = kuranView;
        this.kuranMainFragment = kuranMainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page the system re-creates has no cüz list nor KuranMainFragment; its activity
        // replaces the index at once.
        if (kuranMainFragment == null)
            return null;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cuz_child, container, false);
        ListView lv_list = view.findViewById(R.id.lv_list);

        lv_list.setAdapter(new CuzChildAdapter(getActivity(), cuzList));

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Every cüz must hold at least one ayet; an empty list makes get(0) throw.
                KuranAyet kuranAyet = cuzList.get(i).getKuranAyetList().get(0);

                if (kuranView == KuranView.CUZ) {

                    // The labeled break leaves both loops at the first match. When the list shown
                    // here is that same static list, as SurelerFragment passes it, the match is
                    // the tapped cüz's own first ayet at j = 0.
                    bitis:
                    for (Cuz cuz : KuranMainFragment.cuzList) {
                        for (int j = 0; j < cuz.getKuranAyetList().size(); j++) {
                            if (kuranAyet.getCuz().equals(cuz.getKuranAyetList().get(j).getCuz())) {
                                // The cüz value counts from 1 and the page index from 0, so cüz 3
                                // opens page 2; Integer.valueOf throws if the value is not
                                // numeric.
                                kuranMainFragment.setSurePage((Integer.valueOf(cuz.getKuranAyetList().get(j).getCuz()) - 1));
                                KuranMainFragment.selectedAyetRow = 0;
                                KuranMainFragment.selectedAyet = true;
                                break  bitis;
                            }
                        }
                    }

                } else {
                    Toast.makeText(view.getContext(), getResources().getString(R.string.toast_cuz_1), Toast.LENGTH_SHORT).show();
                }

                getActivity().onBackPressed();
            }
        });

        return view;
    }
}
