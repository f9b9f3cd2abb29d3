package com.evdetix.app.adapter.dinirehber;

import android.content.Context;

import com.evdetix.app.entity.dinirehber.NamazSureleri;

import java.util.List;

/**
 * Lists the suras of the prayer by name; the fragment handles the taps.
 */
public class NamazSureleriAdapter extends BaslikListAdapter<NamazSureleri> {
    public NamazSureleriAdapter(Context context, List<NamazSureleri> myList){
        super(context, myList);
    }

    @Override
    String getBaslik(NamazSureleri item) {
        return item.getIsim();
    }
}
