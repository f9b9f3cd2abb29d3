/*
 * Lists saved dhikr counters mixed with banner-ad rows. Each entry's isAds flag picks which of the
 * two row layouts is shown and the other is hidden. A counter row shows the title, date, round as
 * "N. Tur", and current/target count. It also has a circular progress ring whose maximum is the
 * target and whose value is the current count. Tapping a counter row replaces main_container with
 * a ZikirmatikChildFragment for that entry and adds the change to the back stack, so Back returns
 * to this list. An ad row hands its container to AdsControl to load a standard banner.
 */
package com.evdetix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.json.Zikir;
import com.evdetix.app.fragment.zikirler.ZikirmatikChildFragment;
import com.google.android.gms.ads.AdSize;

import java.util.List;

public class ZikirlerListAdapter extends BaseAdapter {
    private List<Zikir> myList;
    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * Used to swap in the counter screen; it must manage the view that holds main_container.
     */
    private FragmentManager fragmentManager;

    public ZikirlerListAdapter(Activity context, List<Zikir> myList, FragmentManager fragmentManager) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public List<Zikir> getMyList() {
        return myList;
    }

    private void updateResults(List<Zikir> myList) {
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
        // Rows are inflated fresh on every call, so the visibility of both layouts must be set
        // each time.
        View listViewItem = layoutInflater.inflate(R.layout.list_view_item_zikirler, null);
        TextView tv_baslik = listViewItem.findViewById(R.id.tv_baslik);
        TextView tv_tarih = listViewItem.findViewById(R.id.tv_tarih);
        TextView tv_tur = listViewItem.findViewById(R.id.tv_tur);
        TextView tv_sayac = listViewItem.findViewById(R.id.tv_sayac);
        CircularProgressIndicator cpi_sayac = listViewItem.findViewById(R.id.cpb_sayac);
        LinearLayout ll_open_fragment = listViewItem.findViewById(R.id.ll_open_fragment);
        LinearLayout ll_admob = listViewItem.findViewById(R.id.ll_admob);

        if (!myList.get(position).isAds()) {
            ll_open_fragment.setVisibility(View.VISIBLE);
            ll_admob.setVisibility(View.GONE);
            // Shows the round number, e.g. round 2 reads "2. Tur".
            tv_tur.setText(myList.get(position).getTur() + ". Tur");
            tv_sayac.setText(myList.get(position).getCurrent_sayi() + "/" + myList.get(position).getZikir_sayisi());
            tv_baslik.setText(myList.get(position).getZikir_adi());
            tv_tarih.setText(myList.get(position).getDate());
            // The target becomes the ring's maximum, so with a target of 99 and a current count of
            // 33 the ring fills a third.
            cpi_sayac.setMaxProgress(Integer.valueOf(myList.get(position).getZikir_sayisi()));
            cpi_sayac.setCurrentProgress(myList.get(position).getCurrent_sayi());
            ll_open_fragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again when the tap arrives, reading the list entry at that moment.
                    if (!myList.get(position).isAds()) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        ZikirmatikChildFragment zikirmatikChildFragment = new ZikirmatikChildFragment(myList.get(position));
                        transaction.replace(R.id.main_container, zikirmatikChildFragment, "ZikirmatikChildFragment");
                        // Adding to the back stack makes Back pop the counter screen and show this
                        // list again.
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            });
        } else {
            ll_open_fragment.setVisibility(View.GONE);
            ll_admob.setVisibility(View.VISIBLE);
            // The banner request runs on every bind of an ad row, because the row is rebuilt each
            // time.
            AdsControl.getInstance(context).adLoading(context, AdSize.BANNER, ll_admob);
        }
        return listViewItem;
    }
}
