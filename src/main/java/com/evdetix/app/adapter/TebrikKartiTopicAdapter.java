/*
 * Backs a list of topic strings, inflating a fresh row for each position that shows its string in
 * tv_topic; getItem and getItemId both return the position itself.
 */
package com.evdetix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdetix.app.R;

import java.util.List;

public class TebrikKartiTopicAdapter extends BaseAdapter {
    private List<String> myList;
    private Activity context;
    private LayoutInflater layoutInflater;

    public TebrikKartiTopicAdapter(Activity context, List<String> myList) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
    }

    public List<String> getMyList() {
        return myList;
    }

    private void updateResults(List<String> myList) {
        this.myList = myList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the string; callers read the text through getMyList().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated anew on each call, ignoring convertView.
        View listViewItem = layoutInflater.inflate(R.layout.list_view_item_tebrik_karti_topic, null);
        TextView tv_topic = listViewItem.findViewById(R.id.tv_topic);
        tv_topic.setText(myList.get(position));

        return listViewItem;
    }
}
