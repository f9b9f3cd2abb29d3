/*
 * Backs a list of Dua entries with one freshly inflated row per position, showing either the dua
 * text with its user counter or a banner ad slot, chosen by isAds. With a signed-in user, tapping
 * the like area writes a per-user document under Dualar/{dua_id}/Users/{uid} with user_is_rey and
 * user_is_show_hide both true. Tapping the hide area asks for confirmation, then writes
 * user_is_show_hide false while carrying over the entry's user_is_rey_main value. After a
 * successful write the entry is removed from the caller's list and the view is redrawn. With no
 * signed-in user, either tap offers to open DuaKardesligiFragment in main_container.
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.Dao;
import com.evdetix.app.entity.Dua;
import com.evdetix.app.fragment.duakardesligi.DuaKardesligiFragment;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EdilmemisDuaAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Holds the caller's list by reference, so removals made in the click callbacks change the
     * caller's list too.
     */
    private List<Dua> myList;
    private Activity context;
    /**
     * Used only to swap in DuaKardesligiFragment from the signed-out dialogs.
     */
    private FragmentManager fragmentManager;

    public EdilmemisDuaAdapter(Activity context, List<Dua> myList, FragmentManager fragmentManager) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        this.myList = myList;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public List<Dua> getMyList() {
        return myList;
    }

    /**
     * Only called with myList itself after a removal, so the assignment keeps the same list and
     * the effective work is notifyDataSetChanged, which redraws rows with their shifted positions.
     */
    private void updateResults(List<Dua> results) {
        myList = results;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    /**
     * Returns the position as an Integer rather than the Dua; anyone needing the entry must index
     * getMyList() with it.
     */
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
        View line;
        // convertView is ignored, so every call inflates a new row and binds new listeners, and no
        // state carries over from a recycled row.
        line = layoutInflater.inflate(R.layout.list_view_item_dua_1, null);

        TextView tv_dua = line.findViewById(R.id.tv_dua);
        ImageView iv_like = line.findViewById(R.id.iv_like);
        TextView tv_user_counter = line.findViewById(R.id.tv_user_counter);
        LinearLayout ll_hide = line.findViewById(R.id.ll_hide);
        LinearLayout ll_like = line.findViewById(R.id.ll_like);
        LinearLayout ll_dua_item = line.findViewById(R.id.ll_dua_item);
        LinearLayout ll_admob = line.findViewById(R.id.ll_admob);

        // Ad entries show only the ll_admob container; all other views stay in the layout but are
        // hidden.
        if (!myList.get(position).isAds()) {
            ll_dua_item.setVisibility(View.VISIBLE);
            ll_admob.setVisibility(View.GONE);

            tv_dua.setText(myList.get(position).getDua_text());
            // Appending "" turns the count into a String; passing a bare int to setText would be
            // read as a resource id.
            tv_user_counter.setText(myList.get(position).getUser_count() + "");

            // The hide control is removed only on rows whose sender matches the uid from Dao, so a
            // user cannot hide their own dua.
            if (myList.get(position).getDua_send_user().equals(Dao.getInstance().getmAuth().getUid())) {
                ll_hide.setVisibility(View.GONE);
            } else {
                ll_hide.setVisibility(View.VISIBLE);
            }

            ll_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //////////-----Dua-Okudum-----/////////
                    if (Dao.getInstance().getmAuth().getCurrentUser() != null) {
                        // The map carries all three fields because the set call below replaces the
                        // whole per-user document.
                        Map<String, Object> data = new HashMap<>();
                        data.put("user_is_rey", true);
                        data.put("user_id", Dao.getInstance().getmAuth().getCurrentUser().getUid());
                        data.put("user_is_show_hide", true);
                        // The entry is captured before the asynchronous write so removal is by
                        // object, not index; if other rows are removed before this write finishes,
                        // the position may point at a different entry.
                        final Dua dua = myList.get(position);


                        // set() without merge options overwrites the document at
                        // Dualar/{dua_id}/Users/{uid}; only a success listener is attached, so a
                        // failed write leaves the row in place.
                        Dao.getInstance().getmFirestore().collection("Dualar").document(myList.get(position).getDua_id()).collection("Users").document(Dao.getInstance().getmAuth().getCurrentUser().getUid()).set(data)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // The liked icon goes on this row's view; the redraw that
                                        // follows inflates new rows from the shortened list.
                                        iv_like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dua_ico_like_2));

                                        // remove(Object) drops the first equal element, so the row
                                        // disappears from the list once the write is accepted.
                                        myList.remove(dua);
                                        updateResults(myList);
                                    }
                                });

                    } else {
                        // Signed-out path: the dialog's positive button leads to
                        // DuaKardesligiFragment, and nothing is written.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        builder.setTitle(Utility.getInstance(context).getString(R.string.app_name));
                        builder.setMessage(Utility.getInstance(context).getString(R.string.diaol_9));
                        builder.setIcon(R.drawable.web_hi_res_512);

                        builder.setPositiveButton(Utility.getInstance(context).getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Replaces whatever is in main_container and adds the transaction
                                // to the back stack, so Back returns to this list.
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.main_container, new DuaKardesligiFragment(), "DuaKardesligiFragment");
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            }
                        });

                        // The empty handler only lets the dialog dismiss on its default button
                        // behaviour.
                        builder.setNegativeButton(Utility.getInstance(context).getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        builder.show();
                    }

                }
            });

            ll_hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //////////-----Dua-Gosster-----/////////
                    final Dua dua = myList.get(position);

                    if (Dao.getInstance().getmAuth().getCurrentUser() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        builder.setTitle(Utility.getInstance(context).getString(R.string.app_name));
                        builder.setMessage(Utility.getInstance(context).getString(R.string.diaol_10));
                        builder.setIcon(R.drawable.web_hi_res_512);

                        builder.setPositiveButton(Utility.getInstance(context).getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("user_is_show_hide", false);
                                data.put("user_id", Dao.getInstance().getmAuth().getCurrentUser().getUid());
                                // Since set() overwrites the document, copying user_is_rey_main
                                // keeps the like flag from being lost when the dua is hidden.
                                data.put("user_is_rey", dua.isUser_is_rey_main());

                                Dao.getInstance().getmFirestore().collection("Dualar").document(dua.getDua_id()).collection("Users").document(Dao.getInstance().getmAuth().getCurrentUser().getUid()).set(data)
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
                    } else {
                        // Same signed-out navigation as the like path, with the diaol_11 message.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        builder.setTitle(Utility.getInstance(context).getString(R.string.app_name));
                        builder.setMessage(Utility.getInstance(context).getString(R.string.diaol_11));
                        builder.setIcon(R.drawable.web_hi_res_512);

                        builder.setPositiveButton(Utility.getInstance(context).getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.main_container, new DuaKardesligiFragment(), "DuaKardesligiFragment");
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            }
                        });

                        builder.setNegativeButton(Utility.getInstance(context).getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        builder.show();
                    }


                }
            });

        } else {
            ll_dua_item.setVisibility(View.GONE);
            ll_admob.setVisibility(View.VISIBLE);

            // AdsControl fills ll_admob with a banner; because rows are never reused, this runs
            // each time the ad row is drawn.
            AdsControl.getInstance(context).adLoading(context, AdSize.BANNER, ll_admob);
        }
        return line;
    }
}
