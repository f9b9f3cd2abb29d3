/*
 * Renders each Dua2 as a row with its getArapcasi text in a TextViewJustify, its getAnlami text
 * and its getSoyleyen text. The constructor takes a FragmentActivity but stores it in a plain
 * Activity field. The count and every row are read straight from the list that was passed in.
 */
package com.evdetix.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdetix.app.R;
import com.evdetix.app.entity.json.Dua2;

import icegroup.textviewjustify.TextViewJustify;

import java.util.List;

public class DualarDua2Adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<Dua2> myList;

    public DualarDua2Adapter(FragmentActivity activity, List<Dua2> myList){
        layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.activity = activity;
    }

    public List<Dua2> getMyList() {
        return this.myList;
    }

    private void updateResults(List<Dua2> results) {
        // Replaces the held list and calls notifyDataSetChanged so every row is rebuilt from it.
        this.myList = results;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Dua2. Use getMyList().get(position) for the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call, so convertView is never recycled.
        View view = layoutInflater.inflate(R.layout.list_view_dualar_dua2,null);

        TextViewJustify arapcasi =(TextViewJustify) view.findViewById(R.id.tv_arapcasi);
        TextView anlami =(TextView) view.findViewById(R.id.tv_meali);
        TextView soyleyen =(TextView) view.findViewById(R.id.tv_soyleyen);

        arapcasi.setText(myList.get(position).getArapcasi(),true);
        anlami.setText(myList.get(position).getAnlami());
        // A space is appended after the getSoyleyen text. Because of the string concatenation, a
        // null value shows as "null ".
        soyleyen.setText(myList.get(position).getSoyleyen()+" ");


        return view;
    }

}
