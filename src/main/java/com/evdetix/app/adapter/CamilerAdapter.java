/*
 * Builds one list row per YakindakiCamiler, showing its distance text, its name and, when present,
 * its address. The distance text is shown as given, except that a leading decimal separator gets a
 * zero placed before it. Rows are inflated fresh on each getView call.
 */
package com.evdetix.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.entity.YakindakiCamiler;

import java.util.List;

public class CamilerAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater layoutInflater;
    private List<YakindakiCamiler> myList;

    public CamilerAdapter(Activity context, List<YakindakiCamiler> myList){
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
    }

    public List<YakindakiCamiler> getMyList() {
        return this.myList;
    }

    private void updateResults(List<YakindakiCamiler> results) {
        myList = results;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the YakindakiCamiler. Use getMyList().get(position) for the
        // entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.list_view_item_yakindeki_camiler,null);
        TextView km =(TextView) view.findViewById(R.id.tv_km);
        TextView name =(TextView) view.findViewById(R.id.tv_cami_adi);
        TextView address =(TextView) view.findViewById(R.id.tv_cami_adresi);

        YakindakiCamiler yakindakiCamiler = myList.get(position);

        // The distance string must not be empty, because its first character is read. A value
        // starting with "." or "," such as ".75" is shown as "0.75". Any other value is shown
        // unchanged.
        if(!yakindakiCamiler.getCalculationByDistance().substring(0,1).equals(".") && !yakindakiCamiler.getCalculationByDistance().substring(0,1).equals(","))
            km.setText(yakindakiCamiler.getCalculationByDistance());
        else
            km.setText("0"+yakindakiCamiler.getCalculationByDistance());
        name.setText(yakindakiCamiler.getName());
        // With no address element, the address view keeps whatever text the layout gives it.
        if(yakindakiCamiler.getElement_adress() != null)
            address.setText(yakindakiCamiler.getElement_adress().getAsString());

        return view;
    }

}
