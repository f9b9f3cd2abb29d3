package com.evdetix.app.adapter.dinirehber;

import android.content.Context;

import com.evdetix.app.entity.dinirehber.AltBaslik;

import java.util.List;

/**
 * Lists the sub-headings of one general heading by name; the fragment handles the taps.
 */
public class AltBaslikAdapter extends BaslikListAdapter<AltBaslik> {
    public AltBaslikAdapter(Context context, List<AltBaslik> myList){
        super(context, myList);
    }

    @Override
    String getBaslik(AltBaslik item) {
        return item.getAltBaslik();
    }
}
