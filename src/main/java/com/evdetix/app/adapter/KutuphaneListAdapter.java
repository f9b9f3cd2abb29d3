/*
 * Shows a list of Kutuphane entries as simple rows, each displaying only the entry's topic.
 */
package com.evdetix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.entity.Kutuphane;

import java.util.List;

public class KutuphaneListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Kutuphane> myList;
    private Context context;

    public KutuphaneListAdapter(Context context, List<Kutuphane> myList) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
    }

    public List<Kutuphane> getMyList() {
        return myList;
    }

    private void updateResults(List<Kutuphane> myList) {
        this.myList = myList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the Kutuphane object, and the entry itself is reachable
        // through getMyList at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh row is inflated without a parent on each call and the recycled view is ignored,
        // so rows never share state.
        view = layoutInflater.inflate(R.layout.list_item_kutuphane, null);

        TextView tv_topic = view.findViewById(R.id.tv_topic);

        // A null topic shows as an empty row, because TextView.setText treats null as empty text.
        tv_topic.setText(myList.get(position).getTopic());

        return view;
    }

}
