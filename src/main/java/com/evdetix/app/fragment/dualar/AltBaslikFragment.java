/*
 * Lists the sub headings that belong to one general heading, under that heading's title, with a
 * banner ad unless ads are removed. Tapping a row replaces the main container with a Dua2Fragment
 * for that sub heading's prayers and adds the transaction to the back stack, so going back returns
 * here. Its data arrives through the constructor, not fragment arguments.
 */
package com.evdetix.app.fragment.dualar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.adapter.DualarAltBaslikAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.dualar.AltBaslik;
import com.evdetix.app.entity.json.Dua2;
import com.google.android.gms.ads.AdSize;

import java.util.List;

public class AltBaslikFragment extends Fragment {

    /**
     * Title shown at the top; it is the general heading chosen in DualarFragment.
     */
    private String genelBaslik;
    /**
     * Sub headings in the order DualarFragment built them; row positions index straight into this
     * list.
     */
    private List<AltBaslik> altBaslikList;
    /**
     * Host activity kept from onAttach and passed to the adapter as its context.
     */
    private Activity activity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    /**
     * Package-private constructor used when DualarFragment opens this screen with its data.
     */
    AltBaslikFragment(String genelBaslik,List<AltBaslik> altBaslikList) {
        this.genelBaslik = genelBaslik;
        this.altBaslikList = altBaslikList;
    }

    /**
     * Used when the framework re-creates the fragment; the heading and sub heading list are then
     * null, and the fragment builds no view.
     */
    public AltBaslikFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates has no sub headings; its activity replaces it at once.
        if (altBaslikList == null)
            return null;
        final View rootView = inflater.inflate(R.layout.fragment_alt_baslik, container, false);

        ImageView backButton = rootView.findViewById(R.id.iv_back_btn);
        TextView tv_baslik = rootView.findViewById(R.id.tv_baslik);
        ListView listView = rootView.findViewById(R.id.lv_dualar);
        LinearLayout ll_admob = rootView.findViewById(R.id.ll_admob);

        tv_baslik.setText(genelBaslik);

        listView.setAdapter(new DualarAltBaslikAdapter(activity,altBaslikList));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from this same list, so the clicked position maps directly
                // to the matching sub heading.
                List<Dua2> dua2List = altBaslikList.get(position).getDua2List();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.main_container,new Dua2Fragment(altBaslikList.get(position).getAlt_baslik(),dua2List),"Dua2Fragment");
                // Adding to the back stack lets the back button in Dua2Fragment return to this
                // list.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is left to the activity, which pops the back stack entry added when this
                // screen opened.
                AltBaslikFragment.this.getActivity().onBackPressed();
            }
        });

        // Shows a banner in ll_admob when ads are enabled, otherwise clears that container.
        if(!AdsControl.getInstance(rootView.getContext()).getRemoveAds()){
            AdsControl.getInstance(rootView.getContext()).adLoading(rootView.getContext(), AdSize.BANNER, ll_admob);
        }else {
            AdsControl.getInstance(rootView.getContext()).adUnLoading(ll_admob);
        }

        return rootView;
    }
}
