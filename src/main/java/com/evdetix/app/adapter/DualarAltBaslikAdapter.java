/*
 * Maps each AltBaslik to a list_view_dialog_item row whose baslik view shows the entry's
 * getAlt_baslik text. DualarGenelBaslikAdapter uses the same row layout and view id, so the two
 * lists differ only in entry type and the getter called.
 */
package com.evdetix.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.entity.dualar.AltBaslik;

import java.util.List;

public class DualarAltBaslikAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<AltBaslik> myList;

    public DualarAltBaslikAdapter(Activity activity, List<AltBaslik> myList){
        layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.activity = activity;
    }

    public List<AltBaslik> getMyList() {
        return this.myList;
    }

    private void updateResults(List<AltBaslik> results) {
        // Replaces the held list and calls notifyDataSetChanged so the count and rows are read
        // again.
        this.myList = results;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the AltBaslik entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated anew each time; convertView is not reused.
        View view = layoutInflater.inflate(R.layout.list_view_dialog_item,null);

        TextView text = (TextView) view.findViewById(R.id.baslik);
        text.setText(myList.get(position).getAlt_baslik());


        return view;
    }

}
