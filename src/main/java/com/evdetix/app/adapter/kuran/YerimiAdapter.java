/*
 * Shows a list of KuranAyet entries with sura name and cuz, sura and ayet numbers, and handles two
 * row actions. Tapping a row finds the ayet with the same sira value in the KuranMainFragment list
 * that matches the current KuranView mode, moves the fragment's pager there, stores the row index
 * in the fragment's static selectedAyetRow and selectedAyet fields, and closes the screen with
 * onBackPressed. Tapping the delete icon asks for confirmation, then removes the entry by id from
 * KuranYerimleriDB and from the shown list.
 */
package com.evdetix.app.adapter.kuran;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdetix.app.R;
import com.evdetix.app.data.KuranYerimleriDB;
import com.evdetix.app.entity.json.KuranAyet;
import com.evdetix.app.entity.kuran.Cuz;
import com.evdetix.app.entity.kuran.Sayfa;
import com.evdetix.app.entity.kuran.Sure;
import com.evdetix.app.enums.KuranView;
import com.evdetix.app.fragment.kuran.KuranMainFragment;
import com.evdetix.app.net.Utility;

import java.util.List;

public class YerimiAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<KuranAyet> myList;
    private Activity context;
    private KuranMainFragment kuranMainFragment;
    /**
     * Chooses which of KuranMainFragment's static lists (sayfaList, cuzList or sureList) is
     * searched on tap and how a match becomes a pager index.
     */
    private KuranView kuranView;

    public YerimiAdapter(Activity context, List<KuranAyet> myList, KuranMainFragment kuranMainFragment, KuranView kuranView) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myList = myList;
        this.context = context;
        this.kuranMainFragment = kuranMainFragment;
        this.kuranView = kuranView;
    }

    public List<KuranAyet> getMyList() {
        return myList;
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
     * Used after a delete with the already shortened list, so its effect is the redraw that
     * rebinds every row to its new position.
     */
    private void updateResults(List<KuranAyet> results) {
        myList = results;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call, and both listeners below are bound to this row's
        // position and ayet.
        view = layoutInflater.inflate(R.layout.list_view_item_yerimi, null);

        TextView tv_sure_name = view.findViewById(R.id.tv_sure_name);
        TextView tv_ayet_cuz_sira_no = view.findViewById(R.id.tv_ayet_cuz_sira_no);
        ImageView iv_delete = view.findViewById(R.id.iv_delete);
        LinearLayout ll_click = view.findViewById(R.id.ll_click);

        // Final so both click listeners act on this row's ayet even after the list changes.
        final KuranAyet kuranAyet = myList.get(position);

        tv_sure_name.setText(kuranAyet.getSure_adi());
        tv_ayet_cuz_sira_no.setText(
                Utility.getInstance(context).getString(R.string.cuz) + ": " + kuranAyet.getCuz() + " " +
                        Utility.getInstance(context).getString(R.string.sure) + ": " + kuranAyet.getSureno() + " " +
                        Utility.getInstance(context).getString(R.string.ayet) + ": " + kuranAyet.getAyetno());

        ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // SAYFA passes the ayet's page number unchanged, while CUZ and SURE subtract 1
                // from the cuz or sura number, e.g. cuz "3" selects pager index 2. The index i is
                // the ayet's row inside that page, cuz or sura, stored with selectedAyet = true,
                // the flag SureListAdapter checks before highlighting a row.
                switch (kuranView) {
                    case SAYFA:
                        for (Sayfa sayfa : KuranMainFragment.sayfaList) {
                            for (int i = 0; i < sayfa.getKuranAyetList().size(); i++) {
                                if (kuranAyet.getSira().equals(sayfa.getKuranAyetList().get(i).getSira())) {

                                    // The page value must be a numeric string; Integer.valueOf
                                    // throws NumberFormatException otherwise.
                                    kuranMainFragment.setSurePage(Integer.valueOf(sayfa.getKuranAyetList().get(i).getSayfa()));
                                    KuranMainFragment.selectedAyetRow = i;
                                    KuranMainFragment.selectedAyet = true;

                                    Log.e("Selected Ayet SAYFA", "ViewPager : " + sayfa.getKuranAyetList().get(i).getSayfa() + " ListView : " + i);
                                    context.onBackPressed();
                                    // Returns after the first match so the onBackPressed after the
                                    // switch does not run a second time.
                                    return;
                                }
                            }
                        }
                        break;
                    case CUZ:
                        for (Cuz cuz : KuranMainFragment.cuzList) {
                            for (int i = 0; i < cuz.getKuranAyetList().size(); i++) {
                                if (kuranAyet.getSira().equals(cuz.getKuranAyetList().get(i).getSira())) {

                                    kuranMainFragment.setSurePage(Integer.valueOf(cuz.getKuranAyetList().get(i).getCuz()) - 1);
                                    KuranMainFragment.selectedAyetRow = i;
                                    KuranMainFragment.selectedAyet = true;

                                    Log.e("Selected Ayet CUZ", "ViewPager : " + (Integer.valueOf(cuz.getKuranAyetList().get(i).getCuz()) - 1) + " ListView : " + i);
                                    context.onBackPressed();
                                    return;
                                }
                            }
                        }
                        break;
                    case SURE:
                        for (Sure sure : KuranMainFragment.sureList) {
                            for (int i = 0; i < sure.getKuranAyetList().size(); i++) {
                                if (kuranAyet.getSira().equals(sure.getKuranAyetList().get(i).getSira())) {

                                    kuranMainFragment.setSurePage(Integer.valueOf(sure.getKuranAyetList().get(i).getSureno()) - 1);
                                    KuranMainFragment.selectedAyetRow = i;
                                    KuranMainFragment.selectedAyet = true;

                                    Log.e("Selected Ayet CUZ", "ViewPager : " + (Integer.valueOf(sure.getKuranAyetList().get(i).getSureno()) - 1) + " ListView : " + i);
                                    context.onBackPressed();
                                    return;
                                }
                            }
                        }
                        break;
                }

                // Reached only when no entry in the searched list has the same sira, so the screen
                // closes without moving the pager.
                context.onBackPressed();
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                alertDialog.setTitle(Utility.getInstance(context).getString(R.string.app_name));
                alertDialog.setMessage(Utility.getInstance(context).getString(R.string.diaol_16));
                alertDialog.setIcon(R.drawable.main_icon);
                alertDialog.setPositiveButton(Utility.getInstance(context).getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Deletes from the database by id first, then drops the row at the
                        // position captured by this getView pass and redraws, which rebinds all
                        // rows to fresh positions.
                        KuranYerimleriDB.getInstance(context).sil(kuranAyet.getId());
                        myList.remove(position);
                        updateResults(myList);
                    }
                });
                // The negative button does nothing beyond closing the dialog, so nothing is
                // deleted.
                alertDialog.setNegativeButton(Utility.getInstance(context).getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        });

        return view;
    }
}
