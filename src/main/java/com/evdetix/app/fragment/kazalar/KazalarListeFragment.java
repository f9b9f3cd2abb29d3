/*
 * Lists the stored Kaza records of one prayer, chosen through the constructor, and can delete all
 * of the records it shows. onCreateView reads every record from Database, keeps those whose prayer
 * matches hangiNamaz, and binds them to the ListView through KazaAdapter. The menu's item_1 asks
 * yes/no and then starts KazaDelete with the shown list. KazaDelete deletes each record by id on a
 * worker thread while a progress dialog counts, then swaps in an empty adapter.
 */
package com.evdetix.app.fragment.kazalar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.evdetix.app.R;
import com.evdetix.app.adapter.KazaAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.Database;
import com.evdetix.app.entity.Kaza;
import com.evdetix.app.enums.HangiNamaz;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class KazalarListeFragment extends Fragment {

    private View view;
    private ListView lv_kazalar_list;
    /**
     * Prayer whose records are shown. Only the one-argument constructor sets it, and it is
     * compared by reference with each record's getHangiNamaz.
     */
    private HangiNamaz hangiNamaz;
    /**
     * Records currently shown through kazaAdapter; KazaDelete deletes exactly the entries of this
     * list.
     */
    private List<Kaza> kazaListAdapter;
    private KazaAdapter kazaAdapter;

    /**
     * The system re-creates the fragment with this constructor. hangiNamaz then stays null, so
     * onCreateView builds no view.
     */
    public KazalarListeFragment() {

    }
    /**
     * Package-private constructor; KazalarFragment uses it to open the list for the tapped prayer.
     */
    KazalarListeFragment(HangiNamaz _hangiNamaz) {
        hangiNamaz = _hangiNamaz;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates has no prayer; its activity replaces it at once.
        if (hangiNamaz == null)
            return null;
        view = inflater.inflate(R.layout.fragment_kazalar_liste, container, false);

        lv_kazalar_list = view.findViewById(R.id.lv_kazalar_list);
        ImageView iv_backbtn = view.findViewById(R.id.iv_back_btn);
        ImageView iv_menu_btn = view.findViewById(R.id.iv_menu_btn);

        // Filtering happens in memory. For records SABAH, OGLE, SABAH with hangiNamaz SABAH, two
        // rows are shown.
        List<Kaza> liste = Database.getInstance(view.getContext()).tumKayitlar();

        kazaListAdapter = new ArrayList<>();
        for (Kaza kaza : liste) {
            if (kaza.getHangiNamaz() == hangiNamaz) {
                kazaListAdapter.add(kaza);
            }
        }

        kazaAdapter = new KazaAdapter(getActivity(), kazaListAdapter);
        lv_kazalar_list.setAdapter(kazaAdapter);

        iv_backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        iv_menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPopupSes(iv_menu_btn);
            }
        });

        LinearLayout admob_ads_layout = view.findViewById(R.id.ll_admob);
        if (!AdsControl.getInstance(view.getContext()).getRemoveAds())
            AdsControl.getInstance(view.getContext()).adLoading(view.getContext(), AdSize.BANNER, admob_ads_layout);
        else
            AdsControl.getInstance(view.getContext()).adUnLoading(admob_ads_layout);

        return view;
    }

    /**
     * Only item_1 is handled; any other item of popup_kazalar_liste does nothing but still returns
     * true.
     */
    private void setPopupSes(ImageView menu) {
        PopupMenu popup = new PopupMenu(view.getContext(), menu);
        popup.getMenuInflater().inflate(R.menu.popup_kazalar_liste, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.item_1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
                    builder.setMessage(Utility.getInstance(view.getContext()).getString(R.string.diaol_5));
                    builder.setIcon(R.drawable.main_icon);

                    builder.setPositiveButton(Utility.getInstance(view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The task gets the list now shown, so only this prayer's records are
                            // deleted.
                            new KazaDelete(view.getContext(), kazaListAdapter).execute("");
                        }
                    });
                    builder.setNegativeButton(Utility.getInstance(view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();
                }
                return true;
            }
        });
        popup.show();
    }

    class KazaDelete extends AsyncTask<String, Integer, String> {
        private ProgressDialog progressDialog;
        private Context context;
        private List<Kaza> kazaList;

        KazaDelete(Context context, List<Kaza> _kazaList) {
            this.context = context;
            this.kazaList = _kazaList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            // The maximum is the number of records to delete. For an empty list it is 0, and the
            // loop in doInBackground never runs.
            progressDialog.setMax(kazaList.size());
            progressDialog.setTitle(Utility.getInstance(context).getString(R.string.app_name));
            progressDialog.setMessage(Utility.getInstance(context).getString(R.string.progress_dialog9));
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Each record is removed with its own sil call by id, and the loop index is published
            // after every deletion.
            for (int i = 0; i <kazaList.size(); i++) {
                Database.getInstance(context).sil(kazaList.get(i).getId());
                publishProgress(i);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int deger = values[0];
            progressDialog.setProgress(deger);
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // A new empty list and adapter replace the old ones, and the list handed to the
                // task is left as it was. The view then shows no rows.
                kazaListAdapter = new ArrayList<>();
                kazaAdapter = new KazaAdapter(context, kazaListAdapter);
                lv_kazalar_list.setAdapter(kazaAdapter);
            }
        }
    }
}
