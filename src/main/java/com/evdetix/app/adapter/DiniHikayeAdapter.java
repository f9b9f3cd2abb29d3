/*
 * Shows DiniHikaye entries as rows holding only each entry's topic text, inflating a fresh
 * list_item_dini_hikaye row for every position. The list given to the constructor is held by
 * reference and exposed through getMyList, and the count follows its size.
 */
package com.evdetix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.entity.DiniHikaye;

import java.util.List;

public class DiniHikayeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<DiniHikaye> myList;

    public DiniHikayeAdapter(Context context, List<DiniHikaye> myList){
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
    }

    public List<DiniHikaye> getMyList() {
        return this.myList;
    }

    /**
     * Swaps the list reference, then calls notifyDataSetChanged so the attached list redraws from
     * the new list.
     */
    private void updateResults(List<DiniHikaye> results) {
        myList = results;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the DiniHikaye. Use getMyList().get(position) for the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = layoutInflater.inflate(R.layout.list_item_dini_hikaye,null);
        TextView name =(TextView) view.findViewById(R.id.tv_topic);

        name.setText(myList.get(position).getTopic());

        return view;
    }

}
