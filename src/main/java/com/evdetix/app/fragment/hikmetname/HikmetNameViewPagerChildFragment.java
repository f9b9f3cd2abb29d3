/*
 * Shows one pager page as a list of name and link pairs taken from one of four sections of a
 * Hikmetname object. The two-argument constructor picks the section by page position (0 TrAyet, 1
 * TrHadis, 2 EnAyet, 3 EnHadis) and copies each entry into a HikmetModel. onCreateView then hands
 * that list, the position and the page's progress bar to HikmetListAdapter. When the no-argument
 * constructor was used the list stays null and no view is built.
 */
package com.evdetix.app.fragment.hikmetname;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evdetix.app.R;
import com.evdetix.app.adapter.HikmetListAdapter;
import com.evdetix.app.entity.hikmetname.EnAyet;
import com.evdetix.app.entity.hikmetname.EnHadis;
import com.evdetix.app.entity.hikmetname.HikmetModel;
import com.evdetix.app.entity.hikmetname.Hikmetname;
import com.evdetix.app.entity.hikmetname.TrAyet;
import com.evdetix.app.entity.hikmetname.TrHadis;

import java.util.ArrayList;
import java.util.List;

public class HikmetNameViewPagerChildFragment extends Fragment {
    private Context mContext;

    /**
     * Filled only by the two-argument constructor; it stays null when the framework re-creates the
     * page through the empty constructor.
     */
    private List<HikmetModel> hikmetModelList;

    /**
     * Selects the section in the constructor and is passed on to HikmetListAdapter.
     */
    private int position;

    /**
     * The framework needs an empty constructor to re-create the fragment; the list then stays
     * null, which onCreateView checks.
     */
    public HikmetNameViewPagerChildFragment(){

    }

    public HikmetNameViewPagerChildFragment(Hikmetname hikmetname, int position){
        this.position = position;
        hikmetModelList = new ArrayList<>();

        // Example: position 2 copies every getEnAyet entry, and a position of 4 or more matches no
        // branch, leaving an empty list and an empty ListView.
        if(position == 0){
            for(TrAyet trAyet : hikmetname.getTrAyet()){
                hikmetModelList.add(new HikmetModel(trAyet.getName(), trAyet.getLink()));
            }
        }else if(position == 1){
            for(TrHadis trHadis : hikmetname.getTrHadis()){
                hikmetModelList.add(new HikmetModel(trHadis.getName(), trHadis.getLink()));
            }
        }else if(position == 2){
            for(EnAyet enAyet : hikmetname.getEnAyet()){
                hikmetModelList.add(new HikmetModel(enAyet.getName(), enAyet.getLink()));
            }
        }else if(position == 3){
            for(EnHadis enHadis : hikmetname.getEnHadis()){
                hikmetModelList.add(new HikmetModel(enHadis.getName(), enHadis.getLink()));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A page the system re-creates has no list; its activity replaces the whole pager at once.
        if (hikmetModelList == null)
            return null;
        View view = inflater.inflate(R.layout.fragment_hikmet_name_view_pager_child, container, false);
        mContext = view.getContext();

        ListView lv_hikmet = view.findViewById(R.id.lv_hikmet);
        ProgressBar progressBar = view.findViewById(R.id.circle_loading_view);

        // The adapter gets the activity as context, the copied list, this page's position and the
        // progress bar from the same layout.
        lv_hikmet.setAdapter(new HikmetListAdapter(getActivity(), hikmetModelList, position, progressBar));

        return view;
    }
}
