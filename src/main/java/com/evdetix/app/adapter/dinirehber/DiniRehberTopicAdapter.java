package com.evdetix.app.adapter.dinirehber;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.entity.dinirehber.DiniRehber;
import com.evdetix.app.fragment.dinirehber.GenelBaslikViewFragment;
import com.evdetix.app.fragment.dinirehber.NamazViewFragment;

import java.util.List;

/**
 * Lists the guide's topics. A tap on a row opens the topic's headings, or its suras and prayers
 * when it has no headings, in main_container with a back stack entry.
 */
public class DiniRehberTopicAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<DiniRehber> myList;
    private FragmentManager fragmentManager;

    public DiniRehberTopicAdapter(Context context, List<DiniRehber> myList, FragmentManager fragmentManager){
        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.fragmentManager = fragmentManager;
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

        final DiniRehber diniRehber = myList.get(position);
        text.setText(diniRehber.getTopic());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (diniRehber.getGenelBaslik() != null) {
                    transaction.replace(R.id.main_container, new GenelBaslikViewFragment(diniRehber), "GenelBaslikViewFragment");
                } else {
                    transaction.replace(R.id.main_container, new NamazViewFragment(diniRehber.getNamazSureleri(), diniRehber.getNamazDualari()), "NamazViewFragment");
                }
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        return view;
    }

}
