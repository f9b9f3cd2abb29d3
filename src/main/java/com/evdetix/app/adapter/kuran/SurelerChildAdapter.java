/*
 * Lists suras, one row per Sure, showing the Arabic and Latin sura name read from the first ayet
 * in that sura's KuranAyet list.
 */
package com.evdetix.app.adapter.kuran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.entity.kuran.Sure;

import java.util.List;

public class SurelerChildAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Sure> myList;
    private Activity context;

    public SurelerChildAdapter(Activity context, List<Sure> myList) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
    }

    public List<Sure> getMyList() {
        return myList;
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the Sure; the object is reached through
        // getMyList().
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Swaps the list read by getCount and getView, then redraws.
     */
    private void updateResults(List<Sure> results) {
        myList = results;
        notifyDataSetChanged();
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on each call rather than reusing the passed view.
        view = layoutInflater.inflate(R.layout.list_view_item_sureler_child, null);
        TextView tv_sure_arapca = view.findViewById(R.id.tv_sure_arapca);
        TextView tv_sure_latin = view.findViewById(R.id.tv_sure_latin);

        // Both names come from index 0, so every Sure must hold at least one ayet; an empty list
        // throws IndexOutOfBoundsException here.
        tv_sure_arapca.setText(myList.get(position).getKuranAyetList().get(0).getSure_adi_arapca());
        tv_sure_latin.setText(myList.get(position).getKuranAyetList().get(0).getSure_adi());

        return view;
    }
}
