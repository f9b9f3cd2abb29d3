package com.evdetix.app.adapter.dinirehber;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.entity.dinirehber.NamazDualari;

import java.util.List;

/**
 * Lists the prayers said in the prayer by name; the fragment handles the taps.
 */
public class NamazDualariAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<NamazDualari> myList;

    public NamazDualariAdapter(Context context, List<NamazDualari> myList){
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
    }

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

        View view = layoutInflater.inflate(R.layout.list_view_dialog_item,null);
        TextView text = (TextView) view.findViewById(R.id.baslik);
        text.setText(myList.get(position).getIsim());

        return view;
    }

}
