/*
 * Backs a list of Dua entries using the same row layout as EdilmemisDuaAdapter, but each dua row
 * always shows the liked icon and offers only a hide action. Confirming hide writes
 * Dualar/{dua_id}/Users/{uid} with user_is_show_hide false, the current uid, and the entry's
 * user_is_rey_main value. After a successful write the entry is removed from the held list and the
 * view is redrawn. Ad entries show only a banner slot.
 */
package com.evdetix.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.Dao;
import com.evdetix.app.entity.Dua;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EdilmisDuaAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Held by reference; updateResults can replace it, and later removals then act on the new
     * list.
     */
    private List<Dua> myList;
    private Activity context;

    public EdilmisDuaAdapter(Activity context, List<Dua> myList) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        this.myList = myList;
        this.context = context;
    }

    public List<Dua> getMyList() {
        return myList;
    }

    /**
     * Public, so callers can swap in a fresh list; the hide callback also calls it with the same
     * list just to trigger a redraw.
     */
    public void updateResults(List<Dua> results) {
        myList = results;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Dua.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View line;
        // A new row is inflated on every call, with convertView unused, so listeners never belong
        // to a stale position.
        line = layoutInflater.inflate(R.layout.list_view_item_dua_1, null);

        TextView tv_dua = line.findViewById(R.id.tv_dua);
        ImageView iv_like = line.findViewById(R.id.iv_like);
        TextView tv_user_counter = line.findViewById(R.id.tv_user_counter);
        LinearLayout ll_hide = line.findViewById(R.id.ll_hide);
        LinearLayout ll_like = line.findViewById(R.id.ll_like);
        LinearLayout ll_dua_item = line.findViewById(R.id.ll_dua_item);
        LinearLayout ll_admob = line.findViewById(R.id.ll_admob);

        if (!myList.get(position).isAds()){
            ll_dua_item.setVisibility(View.VISIBLE);
            ll_admob.setVisibility(View.GONE);

            tv_dua.setText(myList.get(position).getDua_text());
            tv_user_counter.setText(myList.get(position).getUser_count() + "");

            // Hides the hide control on rows the current user sent.
            if (myList.get(position).getDua_send_user().equals(Dao.getInstance().getmAuth().getUid())) {
                ll_hide.setVisibility(View.GONE);
            } else {
                ll_hide.setVisibility(View.VISIBLE);
            }

            // Every dua row in this adapter gets the liked icon, whatever the entry's flags.
            iv_like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dua_ico_like_2));

            ll_hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                    builder.setTitle(Utility.getInstance(context).getString(R.string.app_name));
                    builder.setMessage(Utility.getInstance(context).getString(R.string.diaol_12));
                    builder.setIcon(R.drawable.web_hi_res_512);

                    // The write happens only after the user confirms the diaol_12 dialog.
                    builder.setPositiveButton(Utility.getInstance(context).getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //////////-----Dua-Gosster-----/////////
                            final Dua dua = myList.get(position);
                            Map<String, Object> data = new HashMap<>();
                            data.put("user_is_show_hide", false);
                            data.put("user_id", Dao.getInstance().getmAuth().getCurrentUser().getUid());
                            // Copied because the set call overwrites the whole per-user document
                            // and would otherwise drop the user_is_rey field.
                            data.put("user_is_rey", myList.get(position).isUser_is_rey_main());

                            // Overwrites Dualar/{dua_id}/Users/{uid}; only success is handled, so
                            // on failure the row stays.
                            Dao.getInstance().getmFirestore().collection("Dualar").document(myList.get(position).getDua_id()).collection("Users").document(Dao.getInstance().getmAuth().getCurrentUser().getUid()).set(data)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            myList.remove(dua);
                                            updateResults(myList);
                                        }
                                    });
                        }
                    });

                    builder.setNegativeButton(Utility.getInstance(context).getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

                    builder.show();

                }
            });

        }else {
            ll_dua_item.setVisibility(View.GONE);
            ll_admob.setVisibility(View.VISIBLE);

            // Ad rows hand ll_admob to AdsControl to load a banner each time they are drawn.
            AdsControl.getInstance(context).adLoading(context, AdSize.BANNER, ll_admob);
        }

        return line;
    }
}
