package com.evdetix.app.adapter.dinirehber;

import android.content.Context;

import com.evdetix.app.entity.dinirehber.NamazDualari;

import java.util.List;

/**
 * Lists the prayers said in the prayer by name; the fragment handles the taps.
 */
public class NamazDualariAdapter extends BaslikListAdapter<NamazDualari> {
    public NamazDualariAdapter(Context context, List<NamazDualari> myList){
        super(context, myList);
    }

    @Override
    String getBaslik(NamazDualari item) {
        return item.getIsim();
    }
}
