/*
 * Uses BaslikListAdapter with the topic as heading and wraps its getView to attach a click
 * listener to every row. The listener picks the next screen from the tapped DiniRehber. It opens
 * GenelBaslikViewFragment when getGenelBaslik is non-null, and otherwise NamazViewFragment built
 * from getNamazSureleri and getNamazDualari. The FragmentManager passed in must own
 * main_container.
 */
package com.evdetix.app.adapter.dinirehber;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.entity.dinirehber.DiniRehber;
import com.evdetix.app.fragment.dinirehber.GenelBaslikViewFragment;
import com.evdetix.app.fragment.dinirehber.NamazViewFragment;

import java.util.List;

/**
 * Lists the guide's topics. A tap on a row opens the topic's headings, or its suras and prayers
 * when it has no headings, in main_container with a back stack entry.
 */
public class DiniRehberTopicAdapter extends BaslikListAdapter<DiniRehber> {
    /**
     * The same list handed to the base class, kept again here because the base's field is private.
     */
    private List<DiniRehber> myList;
    private FragmentManager fragmentManager;

    public DiniRehberTopicAdapter(Context context, List<DiniRehber> myList, FragmentManager fragmentManager){
        super(context, myList);
        this.myList = myList;
        this.fragmentManager = fragmentManager;
    }

    @Override
    String getBaslik(DiniRehber item) {
        return item.getTopic();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);
        final DiniRehber diniRehber = myList.get(position);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Only nullness decides the branch, so a non-null but empty getGenelBaslik still
                // opens GenelBaslikViewFragment; each fragment is tagged with its class name.
                if (diniRehber.getGenelBaslik() != null) {
                    transaction.replace(R.id.main_container, new GenelBaslikViewFragment(diniRehber), "GenelBaslikViewFragment");
                } else {
                    transaction.replace(R.id.main_container, new NamazViewFragment(diniRehber.getNamazSureleri(), diniRehber.getNamazDualari()), "NamazViewFragment");
                }
                // With the back stack entry, back returns to this topic list.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        return view;
    }

}
