/*
 * Lists recorded missed prayers and shows each Kaza entry's date and a localized name for its
 * prayer. Each row has a delete icon that opens a yes/no dialog. Confirming passes the entry's id
 * to Database.sil, removes the item at that row's position from the in-memory list, and redraws.
 * The storage call and the list change run one after the other on the same thread, in that order.
 */
package com.evdetix.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdetix.app.R;
import com.evdetix.app.data.Database;
import com.evdetix.app.entity.Kaza;
import com.evdetix.app.net.Utility;

import java.util.List;

public class KazaAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Kaza> myList;
    private Context context;

    public KazaAdapter(Context context, List<Kaza> myList) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
    }

    public List<Kaza> getMyList() {
        return myList;
    }

    /**
     * The same list reference comes back after the in-place removal. notifyDataSetChanged then
     * rebuilds every row, which refreshes the positions captured by their click listeners.
     */
    private void updateResults(List<Kaza> myList) {
        this.myList = myList;
        notifyDataSetChanged();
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
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the recycled view is ignored, so each row gets
        // its own delete listener bound to its current position.
        view = layoutInflater.inflate(R.layout.list_view_item_kaza, null);
        TextView tv_date = view.findViewById(R.id.tv_date);
        TextView tv_hangi_namaz = view.findViewById(R.id.tv_hangi_namaz);
        ImageView iv_delete = view.findViewById(R.id.iv_delete);

        final Kaza kaza = myList.get(position);

        tv_date.setText(kaza.getDate());

        //  hangi namaz tr en?
        switch (kaza.getHangiNamaz()) {
            // Each enum constant maps to a string resource read through Utility. A constant with
            // no case leaves the text the layout defines, and a null getHangiNamaz throws
            // NullPointerException at the switch.
            case SABAH_NAMAZI:
                tv_hangi_namaz.setText(Utility.getInstance(context).getString(R.string.sabah_namaz));
                break;
            case OGLE_NAMAZI:
                tv_hangi_namaz.setText(Utility.getInstance(context).getString(R.string.le_namaz));
                break;
            case IKINDI_NAMAZI:
                tv_hangi_namaz.setText(Utility.getInstance(context).getString(R.string.kindi_namaz));
                break;
            case AKSAM_NAMAZI:
                tv_hangi_namaz.setText(Utility.getInstance(context).getString(R.string.ak_am_namaz));
                break;
            case YATSI_NAMAZI:
                tv_hangi_namaz.setText(Utility.getInstance(context).getString(R.string.yats_namaz));
                break;
            case VITR_NAMAZI:
                tv_hangi_namaz.setText(Utility.getInstance(context).getString(R.string.vitr_namaz));
                break;
        }

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder materialAlertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                //set the title of the dialog
                materialAlertDialogBuilder.setTitle(Utility.getInstance(context).getString(R.string.app_name));
                //set the message to display
                materialAlertDialogBuilder.setMessage(Utility.getInstance(context).getString(R.string.diaol_14));
                //set the icon and the positive button
                materialAlertDialogBuilder.setIcon(R.drawable.main_icon);
                materialAlertDialogBuilder.setPositiveButton(Utility.getInstance(context).getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Storage is updated by id first, and then the item at the position
                        // captured at bind time is removed. position is an int, so this is removal
                        // by index, and it stays accurate because every removal rebinds all rows
                        // with fresh positions.
                        Database.getInstance(context).sil(kaza.getId());
                        myList.remove(position);
                        updateResults(myList);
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

        return view;
    }

}
