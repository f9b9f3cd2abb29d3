/*
 * Lists towns and records the tapped one as the selection. Each row shows the town name in the
 * colour stored on its model, so the highlight survives redraws. A tap writes the town's name and
 * ID into both the new-selection and current-selection static fields of Constants. It then
 * recolours every model, the tapped one white and the rest pale blue, and calls
 * notifyDataSetChanged so the list redraws with a single highlighted row.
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
import com.evdetix.app.constants.Constants;
import com.evdetix.app.dataModel.TownDataModel;

import java.util.List;

public class TownAdapter extends BaseAdapter {
    private List<TownDataModel> myList;
    private Activity context;
    private LayoutInflater layoutInflater;

    public TownAdapter(Activity context, List<TownDataModel> myList) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
    }

    public List<TownDataModel> getMyList() {
        return myList;
    }

    private void updateResults(List<TownDataModel> myList) {
        this.myList = myList;
        this.notifyDataSetChanged();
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
        View listViewItem = layoutInflater.inflate(R.layout.list_view_item_town, null);
        TextView tvTown = listViewItem.findViewById(R.id.tv_town);
        tvTown.setText(myList.get(position).getIlceAdi());
        // The colour comes from the model, which the click handler below rewrites, not from any
        // view state.
        tvTown.setTextColor(myList.get(position).getColor());
        tvTown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walking the whole list clears the previous highlight as well as setting the new
                // one, so only one row stays marked.
                for (int i = 0; i < myList.size(); i++) {
                    if (i == position) {
                        Constants.newSelectedTown = myList.get(i).getIlceAdi();
                        Constants.newSelectedTownCod = myList.get(i).getIlceID();

                        Constants.selectedTown = myList.get(i).getIlceAdi();
                        Constants.selectedTownCod = myList.get(i).getIlceID();

                        myList.get(position).setColor(context.getResources().getColor(R.color.colorWight));
                    } else {
                        myList.get(i).setColor(context.getResources().getColor(R.color.colorSolukMavi));
                    }
                }
                // Needed because only the models changed; without it the old colours stay on
                // screen until the next redraw.
                notifyDataSetChanged();
            }
        });
        return listViewItem;
    }
}
