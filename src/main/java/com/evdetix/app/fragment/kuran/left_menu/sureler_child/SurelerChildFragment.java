/*
 * Lists sures in the index and opens the page holding a picked one, according to the KuranView
 * given at construction. A tap takes the sure's first ayet. For SURE it opens page i directly; for
 * SAYFA and CUZ it scans KuranMainFragment.sayfaList or cuzList for the first ayet with the same
 * sure name and opens that page, recording the ayet's row. The page change and the static
 * selectedAyetRow and selectedAyet are set before the index closes.
 */
package com.evdetix.app.fragment.kuran.left_menu.sureler_child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evdetix.app.R;
import com.evdetix.app.adapter.kuran.SurelerChildAdapter;
import com.evdetix.app.entity.json.KuranAyet;
import com.evdetix.app.entity.kuran.Cuz;
import com.evdetix.app.entity.kuran.Sayfa;
import com.evdetix.app.entity.kuran.Sure;
import com.evdetix.app.enums.KuranView;
import com.evdetix.app.fragment.kuran.KuranMainFragment;

import java.util.List;

public class SurelerChildFragment extends Fragment {

    private KuranView kuranView;
    private List<Sure> sureList;
    private KuranMainFragment kuranMainFragment;

    public SurelerChildFragment() {
    }

    public SurelerChildFragment(KuranView kuranView, List<Sure> sureList, KuranMainFragment kuranMainFragment) {
        this.kuranView = kuranView;
        this.sureList = sureList;
        this.kuranMainFragment = kuranMainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page the system re-creates has no sures nor KuranMainFragment; its activity replaces
        // the index at once.
        if (kuranMainFragment == null)
            return null;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sureler_child, container, false);
        ListView lv_list = view.findViewById(R.id.lv_list);

        lv_list.setAdapter(new SurelerChildAdapter(getActivity(), sureList));

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                KuranAyet kuranAyet = sureList.get(i).getKuranAyetList().get(0);

                switch (kuranView) {

                    case SURE:
                        // In the SURE view the list position is the page index: the third sure, i
                        // = 2, opens page 2 at row 0.
                        kuranMainFragment.setSurePage(i);
                        KuranMainFragment.selectedAyetRow = 0;
                        KuranMainFragment.selectedAyet = true;
                        break;

                    case SAYFA:

                        // The first matching ayet in list order wins, and j is its row on that
                        // page, so a sure starting as the fourth ayet of its page gives row 3.
                        for (Sayfa sayfa : KuranMainFragment.sayfaList) {

                            for (int j = 0; j < sayfa.getKuranAyetList().size(); j++) {

                                if (kuranAyet.getSure_adi().equals(sayfa.getKuranAyetList().get(j).getSure_adi())) {
                                    // The page value is used as the index unchanged, unlike the
                                    // CUZ case below, which subtracts 1.
                                    kuranMainFragment.setSurePage(Integer.valueOf(sayfa.getKuranAyetList().get(j).getSayfa()));
                                    KuranMainFragment.selectedAyetRow = j;
                                    KuranMainFragment.selectedAyet = true;
                                    getActivity().onBackPressed();
                                    // Returning here keeps the final onBackPressed from running a
                                    // second time.
                                    return;
                                }
                            }
                        }
                        break;
                    case CUZ:
                        for (Cuz cuz : KuranMainFragment.cuzList) {

                            for (int j = 0; j < cuz.getKuranAyetList().size(); j++) {

                                if (kuranAyet.getSure_adi().equals(cuz.getKuranAyetList().get(j).getSure_adi())) {
                                    // Cüz values start at 1, so cüz 2 opens page 1; j is the row
                                    // within that cüz.
                                    kuranMainFragment.setSurePage((Integer.valueOf(cuz.getKuranAyetList().get(j).getCuz()) - 1));
                                    KuranMainFragment.selectedAyetRow = j;
                                    KuranMainFragment.selectedAyet = true;
                                    getActivity().onBackPressed();
                                    return;
                                }
                            }
                        }
                        break;
                }

                // Reached after SURE, or when no page or cüz matched; in the no-match case the
                // index closes without a page change.
                getActivity().onBackPressed();
            }
        });

        return view;
    }
}
