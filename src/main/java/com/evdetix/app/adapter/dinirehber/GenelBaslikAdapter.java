package com.evdetix.app.adapter.dinirehber;

import android.content.Context;

import com.evdetix.app.entity.dinirehber.GenelBaslik;

import java.util.List;

/**
 * Lists the guide's general headings by name; the fragment handles the taps.
 */
public class GenelBaslikAdapter extends BaslikListAdapter<GenelBaslik> {
    public GenelBaslikAdapter(Context context, List<GenelBaslik> myList){
        super(context, myList);
    }

    @Override
    String getBaslik(GenelBaslik item) {
        return item.getGenelBaslik();
    }
}
