/*
 * Base for the guide's list adapters. It keeps the list and reports its size. For each row it
 * inflates list_view_dialog_item and writes into its baslik TextView what the subclass's getBaslik
 * returns for that entry. getItem and getItemId both return the row's position, not the entry.
 */
package com.evdetix.app.adapter.dinirehber;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdetix.app.R;

import java.util.List;

/**
 * A list of the guide that shows each entry by its heading or name.
 */
abstract class BaslikListAdapter<T> extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<T> myList;

    BaslikListAdapter(Context context, List<T> myList){
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
    }

    /**
     * The one thing a subclass supplies; being package-private, subclasses must live in this
     * package.
     */
    abstract String getBaslik(T item);

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a fresh row on each call without a parent; DiniRehberTopicAdapter adds its
        // click listener to the view returned here.
        View view = layoutInflater.inflate(R.layout.list_view_dialog_item,null);
        TextView text = (TextView) view.findViewById(R.id.baslik);
        text.setText(getBaslik(myList.get(position)));

        return view;
    }

}
