/*
 * Adapts a List of Cuz to a ListView: getCount is the list's size, and getItem and getItemId
 * return the position. getView inflates list_view_item_cuz_child and fills its two TextViews from
 * the first KuranAyet of that Cuz, so each Cuz must hold at least one ayah. The cuz and sayfa
 * labels come through Utility, which is what the kept Activity is used for.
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
import com.evdetix.app.entity.json.KuranAyet;
import com.evdetix.app.entity.kuran.Cuz;
import com.evdetix.app.net.Utility;

import java.util.List;

/**
 * Lists the cüzler, one row per Cuz: its number, then the sure, ayet and page it begins with.
 */
public class CuzChildAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Cuz> myList;
    private Activity context;

    public CuzChildAdapter(Activity context, List<Cuz> myList) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Lint's ViewHolder check is silenced because each call inflates a new row and ignores the
     * recycled view.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        view = layoutInflater.inflate(R.layout.list_view_item_cuz_child, null);
        TextView tv_cuz_no = view.findViewById(R.id.tv_cuz_no);
        TextView tv_cuz_start = view.findViewById(R.id.tv_cuz_start);

        // Everything shown comes from the first ayah of the cüz.
        KuranAyet kuranAyet = myList.get(position).getKuranAyetList().get(0);
        // For a first ayah with cuz 2, ayetno 142 and sayfa 22 the rows read "<cuz>: 2" and
        // "<sure_adi> 142 - <sayfa>: 22", the bracketed parts being the label strings and the sure
        // name.
        tv_cuz_no.setText(Utility.getInstance(context).getString(R.string.cuz) + ": " + kuranAyet.getCuz());
        tv_cuz_start.setText(kuranAyet.getSure_adi() + " " + kuranAyet.getAyetno() + " - " +
                Utility.getInstance(context).getString(R.string.sayfa) + ": " + kuranAyet.getSayfa());

        return view;
    }
}
