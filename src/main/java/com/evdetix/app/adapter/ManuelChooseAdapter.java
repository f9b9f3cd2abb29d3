/*
 * Shows a list of plain strings, one per row, in a dialog-item layout, with each row's text being
 * the string at that position.
 */
package com.evdetix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdetix.app.R;

import java.util.List;

public class ManuelChooseAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<String> myList;
    private Activity activity;

    /**
     * The activity supplies the LayoutInflater that is used for every row.
     */
    public ManuelChooseAdapter(FragmentActivity activity, List<String> myList) {
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.activity = activity;
    }

    public List<String> getMyList() {
        return myList;
    }

    private void updateResults(List<String> myList) {
        this.myList = myList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the string, and the string itself is reachable through getMyList
        // at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated without a parent on every call and the recycled view is ignored,
        // so rows never share state.
        view = layoutInflater.inflate(R.layout.list_view_dialog_item2, null);

        TextView baslik = view.findViewById(R.id.baslik);
        baslik.setText(myList.get(position));

        return view;
    }

}
