/*
 * Binds a list of Dua entries to rows that are either a prayer request or an ad slot, chosen per
 * entry by isAds. A request row shows the text, the user count and an approval icon tinted
 * according to getDua_onay. Its cancel area opens a yes/no dialog, and confirming deletes the
 * matching document from the Firestore collection "Dualar". The entry leaves the in-memory list,
 * and the list is redrawn, only after that delete succeeds. An ad row hides the request layout and
 * loads a banner into its own container.
 */
package com.evdetix.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.Dao;
import com.evdetix.app.entity.Dua;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public class IstekDuaAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Dua> myList;
    private Activity context;

    public IstekDuaAdapter(Activity context, List<Dua> myList) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
    }

    public List<Dua> getMyList() {
        return myList;
    }

    /**
     * The only caller passes back the same list after an in-place removal, so the real effect is
     * notifyDataSetChanged, which makes the ListView call getCount and getView again.
     */
    private void updateResults(List<Dua> myList) {
        this.myList = myList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the Dua, and the entry itself is available from getMyList at that
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View inflatedView, ViewGroup parent) {
        // Inflated anew without a parent on every call, so each row starts from the layout
        // defaults and the visibility and tint set below never carry over between rows.
        inflatedView = layoutInflater.inflate(R.layout.list_view_item_dua_2, null);
        TextView tv_dua = inflatedView.findViewById(R.id.tv_dua);
        TextView tv_user_counter = inflatedView.findViewById(R.id.tv_user_counter);
        LinearLayout ll_iptal = inflatedView.findViewById(R.id.ll_iptal);
        ImageView iw_is_onay = inflatedView.findViewById(R.id.iw_is_onay);
        LinearLayout ll_dua_item = inflatedView.findViewById(R.id.ll_dua_item);
        LinearLayout ll_admob = inflatedView.findViewById(R.id.ll_admob);

        if (!myList.get(position).isAds()) {
            ll_dua_item.setVisibility(View.VISIBLE);
            ll_admob.setVisibility(View.GONE);

            if (myList.get(position).getDua_onay()) {
                iw_is_onay.setColorFilter(context.getResources().getColor(R.color.colorGreen));
            } else {
                iw_is_onay.setColorFilter(context.getResources().getColor(R.color.colorWight));
            }

            // Captured as final so that the dialog and Firestore callbacks, which run later, act
            // on this exact entry even if positions have shifted by then.
            final Dua dua = myList.get(position);
            tv_dua.setText(dua.getDua_text());
            tv_user_counter.setText(String.valueOf(dua.getUser_count()));

            // listeden kaldır işini onayla
            ll_iptal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder materialAlertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                    //set the title of the dialog
                    materialAlertDialogBuilder.setTitle(Utility.getInstance(context).getString(R.string.app_name));
                    //set the message to display
                    materialAlertDialogBuilder.setMessage(Utility.getInstance(context).getString(R.string.diaol_13));
                    //set the icon and the positive button
                    materialAlertDialogBuilder.setIcon(R.drawable.web_hi_res_512);
                    materialAlertDialogBuilder.setPositiveButton(Utility.getInstance(context).getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The document id comes from getDua_id. No failure listener is
                            // attached, so if the delete fails the list stays unchanged and no
                            // message appears.
                            Dao.getInstance().getmFirestore().collection("Dualar").document(dua.getDua_id())
                                    .delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(context, Utility.getInstance(context).getString(R.string.progress_done), Toast.LENGTH_SHORT).show();
                                    // bu silinen ögeyi listeden kaldıralım insda yeinlesi için
                                    myList.remove(dua);
                                    updateResults(myList);
                                }
                            });
                        }
                    });
                    //set the negative button
                    materialAlertDialogBuilder.setNegativeButton(Utility.getInstance(context).getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //dialog will get cancel automatically.
                        }
                    });
                    //show the alert dialog
                    materialAlertDialogBuilder.show();
                }
            });
        } else {
            ll_dua_item.setVisibility(View.GONE);
            ll_admob.setVisibility(View.VISIBLE);
            // The banner is requested again each time this row is bound, because the row is
            // rebuilt on every getView call.
            AdsControl.getInstance(context).adLoading(context, AdSize.BANNER, ll_admob);
        }

        return inflatedView;
    }
}
