/*
 * Feeds a ListView with online zikir rows, where isAds() makes each row either a content row or a
 * banner-ad slot. For content rows, getView fills the texts and a circular progress indicator and
 * wires two listeners. The join button flips the item's joined flag and user counter in both the
 * view and myList, then writes is_katil for the signed-in user under Zikirs/{zikirId}/Users/{uid}.
 * The enter icon, visible only while joined, swaps in an OnlineZikirlerChildFragment for that
 * item. The list is held by reference, so these edits are visible to anyone else holding it.
 */
package com.evdetix.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.Dao;
import com.evdetix.app.entity.ZikirOnline;
import com.evdetix.app.fragment.zikirler.OnlineZikirlerChildFragment;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineZikirlerListAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater layoutInflater;
    private List<ZikirOnline> myList;
    /**
     * Used only by the enter-icon listener; its transaction replaces main_container, so the host
     * must contain that view.
     */
    private FragmentManager fragmentManager;

    public OnlineZikirlerListAdapter(Activity context, List<ZikirOnline> myList, FragmentManager fragmentManager) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns the same list instance the row listeners mutate, so joined flags and counters
     * changed by taps show up here.
     */
    public List<ZikirOnline> getMyList() {
        return myList;
    }

    /**
     * Replaces the list reference and asks the ListView to rebind every visible row.
     */
    private void updateResults(List<ZikirOnline> zikirsOnlineList) {
        this.myList = zikirsOnlineList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return myList.size();
    }

    /**
     * Returns the position itself rather than the ZikirOnline; the item is reached through
     * getMyList().get(position).
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // a new row view is inflated every time
        convertView = layoutInflater.inflate(R.layout.list_view_item_online_zikirler, null);

        ImageView iv_enter = convertView.findViewById(R.id.iv_enter);
        TextView tvTitle = convertView.findViewById(R.id.tv_baslik);
        TextView tvPercent = convertView.findViewById(R.id.tv_yuzde);
        TextView tv_katilimci_sayisi = convertView.findViewById(R.id.tv_katilimci_sayisi);
        TextView tvCurrentZikir = convertView.findViewById(R.id.tv_guncel_zikir);
        TextView tvType = convertView.findViewById(R.id.tv_tur);
        Button btn_katil = convertView.findViewById(R.id.btn_katil);

        CircularProgressIndicator circularProgressIndicator = convertView.findViewById(R.id.cpb_sayac);

        LinearLayout linearLayoutZikir = convertView.findViewById(R.id.ll_list_zikir);
        LinearLayout ll_admob = convertView.findViewById(R.id.ll_admob);

        final ZikirOnline zikirOnline = myList.get(position);

        // isAds() picks which of the two child layouts is shown, and the other is hidden so only
        // one occupies the row.
        if (!zikirOnline.isAds()) {
            linearLayoutZikir.setVisibility(View.VISIBLE);
            ll_admob.setVisibility(View.GONE);

            tvTitle.setText(zikirOnline.getZikir_adi());
            // Appending an empty string turns the counter into text; the join listener later
            // parses this text back with Integer.valueOf.
            tv_katilimci_sayisi.setText(zikirOnline.getUserCounter() + "");
            tvCurrentZikir.setText(zikirOnline.getGuncel_zikir() + "/" + zikirOnline.getZikir_adet_max());
            tvType.setText(zikirOnline.getGuncel_tur());

            // sayi stays 0 when either count is null, so the label reads "% 0" and the indicator
            // is left unset.
            int sayi = 0;
            if (zikirOnline.getZikir_adet_max() != null && zikirOnline.getGuncel_zikir() != null) {
                circularProgressIndicator.setMaxProgress(Integer.valueOf(zikirOnline.getZikir_adet_max()));
                circularProgressIndicator.setCurrentProgress(Integer.valueOf(zikirOnline.getGuncel_zikir()));
                // Integer division truncates: 45 of 100 gives 4500/100 = 45, and 1 of 3 gives
                // 100/3 = 33. Both strings must parse as integers, or Integer.valueOf throws
                // NumberFormatException.
                sayi = (Integer.valueOf(zikirOnline.getGuncel_zikir()) * 100) / Integer.valueOf(zikirOnline.getZikir_adet_max());
            }

            tvPercent.setText("% " + sayi);

            if (zikirOnline.isIs_katildin_mi()) {
                iv_enter.setVisibility(View.VISIBLE);
                btn_katil.setText(Utility.getInstance(context).getString(R.string.join));
            } else {
                iv_enter.setVisibility(View.GONE);
                btn_katil.setText(Utility.getInstance(context).getString(R.string.un_join));
            }

            // zikirOnline is the same object as myList.get(position), so the flag checked on each
            // tap reflects the change made by the previous tap.
            btn_katil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<>();

                    if (zikirOnline.isIs_katildin_mi()) {
                        btn_katil.setText(Utility.getInstance(context).getString(R.string.un_join));

                        myList.get(position).setIs_katildin_mi(false);
                        iv_enter.setVisibility(View.GONE);

                        // The shown count is derived from the TextView's own text while the model
                        // counter is changed separately; each tap moves both by one.
                        tv_katilimci_sayisi.setText((Integer.valueOf(tv_katilimci_sayisi.getText().toString()) - 1) + "");
                        myList.get(position).setUserCounter(myList.get(position).getUserCounter() - 1);

                        map.put("is_katil", false);
                        // set(map) writes a document holding only is_katil for the current user,
                        // whose getCurrentUser() must be non-null. The local view and model
                        // changes above happen before the write and are not tied to its outcome.
                        Dao.getInstance().getmFirestore().collection("Zikirs").document(zikirOnline.getZikirId()).collection("Users").document(Dao.getInstance().getmAuth().getCurrentUser().getUid()).set(map);
                    } else {
                        btn_katil.setText(Utility.getInstance(context).getString(R.string.join));

                        myList.get(position).setIs_katildin_mi(true);
                        iv_enter.setVisibility(View.VISIBLE);


                        tv_katilimci_sayisi.setText((Integer.valueOf(tv_katilimci_sayisi.getText().toString()) + 1) + "");
                        myList.get(position).setUserCounter(myList.get(position).getUserCounter() + 1);


                        map.put("is_katil", true);
                        Dao.getInstance().getmFirestore().collection("Zikirs").document(zikirOnline.getZikirId()).collection("Users").document(Dao.getInstance().getmAuth().getCurrentUser().getUid()).set(map);
                    }
                }
            });

            iv_enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    // The item is read at tap time, so the fragment receives it with any joined or
                    // counter changes made in this row.
                    fragmentTransaction.replace(R.id.main_container, new OnlineZikirlerChildFragment(myList.get(position)), "OnlineZikirlerChildFragment");

                    // Adding to the back stack makes Back return to this list.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
        } else {
            linearLayoutZikir.setVisibility(View.GONE);
            ll_admob.setVisibility(View.VISIBLE);

            // An ad is requested each time this row is bound, because getView builds a fresh view
            // on every call.
            AdsControl.getInstance(context).adLoading(context, AdSize.BANNER, ll_admob);
        }
        return convertView;
    }
}
