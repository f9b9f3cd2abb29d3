/*
 * Shows how many stored Kaza records exist for each of six prayers, and leads from there to a
 * per-prayer list, the add dialog or a delete-all action. onCreateView binds the six count labels
 * and then calls updateList, which reads every record from Database, tallies the records by
 * getHangiNamaz and writes one label per prayer. Tapping a prayer row swaps in
 * KazalarListeFragment for that prayer. The menu either opens KazaAddFragment with the current
 * kazaList and this fragment, or asks yes/no and then runs KazaDelete, which calls Database.sil on
 * a worker thread and sets every label to zero.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.Database;
import com.evdetix.app.entity.Kaza;
import com.evdetix.app.enums.HangiNamaz;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;

import java.util.List;

public class KazalarFragment extends Fragment {

    private View view;
    /**
     * Last list read by updateList. KazaAddFragment receives it by reference, and KazaDelete
     * empties it in place, so both work on the same instance until updateList replaces it.
     */
    private List<Kaza> kazaList;
    /**
     * The six count labels are bound in onCreateView and written by updateList and KazaDelete, so
     * neither of those may run before the view exists.
     */
    private TextView tv_sabah_namazi_kaza_sayisi;
    private TextView tv_ogle_namazi_kaza_sayisi;
    private TextView tv_ikindi_namazi_kaza_sayisi;
    private TextView tv_aksam_namazi_kaza_sayisi;
    private TextView tv_yatsi_namazi_kaza_sayisi;
    private TextView tv_vitr_namazi_kaza_sayisi;

    /**
     * The fragment framework needs this empty public constructor to re-create the fragment.
     */
    public KazalarFragment() {

    }


    /**
     * Re-reads every record and rebuilds all six counts from zero, so it can be called again after
     * records change. It needs view and the six labels, which onCreateView assigns before its
     * first call. For records SABAH, SABAH, VITR, the labels show the kaza_sayisi text plus " 2"
     * for the morning prayer, " 1" for vitr and " 0" for the other four.
     */
    void updateList() {
        kazaList = Database.getInstance(view.getContext()).tumKayitlar();
        int sabah_namazi_kaza_sayisi = 0;
        int ogle_namazi_kaza_sayisi = 0;
        int ikindi_namazi_kaza_sayisi = 0;
        int aksam_namazi_kaza_sayisi = 0;
        int yatsi_namazi_kaza_sayisi = 0;
        int vitr_namazi_kaza_sayisi = 0;

        // Each record adds one to its prayer's counter. A value outside the six cases falls to
        // default and is counted nowhere.
        for (Kaza kaza : kazaList) {
            switch (kaza.getHangiNamaz()) {
                case SABAH_NAMAZI:
                    sabah_namazi_kaza_sayisi++;
                    break;
                case OGLE_NAMAZI:
                    ogle_namazi_kaza_sayisi++;
                    break;
                case IKINDI_NAMAZI:
                    ikindi_namazi_kaza_sayisi++;
                    break;
                case AKSAM_NAMAZI:
                    aksam_namazi_kaza_sayisi++;
                    break;
                case YATSI_NAMAZI:
                    yatsi_namazi_kaza_sayisi++;
                    break;
                case VITR_NAMAZI:
                    vitr_namazi_kaza_sayisi++;
                    break;
                default:
                    break;
            }
        }

        // Each label is the kaza_sayisi string from Utility, a space, then the count.
        tv_sabah_namazi_kaza_sayisi.setText(Utility.getInstance(view.getContext()).getString(R.string.kaza_sayisi) + " " +  sabah_namazi_kaza_sayisi);
        tv_ogle_namazi_kaza_sayisi.setText(Utility.getInstance(view.getContext()).getString(R.string.kaza_sayisi) + " " + ogle_namazi_kaza_sayisi);
        tv_ikindi_namazi_kaza_sayisi.setText(Utility.getInstance(view.getContext()).getString(R.string.kaza_sayisi) + " " + ikindi_namazi_kaza_sayisi);
        tv_aksam_namazi_kaza_sayisi.setText(Utility.getInstance(view.getContext()).getString(R.string.kaza_sayisi) + " " + aksam_namazi_kaza_sayisi);
        tv_yatsi_namazi_kaza_sayisi.setText(Utility.getInstance(view.getContext()).getString(R.string.kaza_sayisi) + " " + yatsi_namazi_kaza_sayisi);
        tv_vitr_namazi_kaza_sayisi.setText(Utility.getInstance(view.getContext()).getString(R.string.kaza_sayisi) + " " + vitr_namazi_kaza_sayisi);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_kazalar, container, false);

        // The six rows stay local because they are only needed to attach listeners. The count
        // labels go into fields because updateList and KazaDelete write them later.
        LinearLayout ll_sabah_namazi = view.findViewById(R.id.tv_sabah_namazi);
        LinearLayout ll_ogle_namazi = view.findViewById(R.id.tv_ogle_namazi);
        LinearLayout ll_ikindi_namazi = view.findViewById(R.id.tv_ikindi_namazi);
        LinearLayout ll_aksam_namazi = view.findViewById(R.id.tv_aksam_namazi);
        LinearLayout ll_yatsi_namazi = view.findViewById(R.id.tv_yatsi_namazi);
        LinearLayout ll_vitr_namazi = view.findViewById(R.id.tv_vitr_namazi);
        ImageView iv_backbtn = view.findViewById(R.id.iv_back_btn);
        ImageView iv_menu_btn = view.findViewById(R.id.iv_menu_btn);
        tv_sabah_namazi_kaza_sayisi = view.findViewById(R.id.tv_sabah_namazi_kaza_sayisi);
        tv_ogle_namazi_kaza_sayisi = view.findViewById(R.id.tv_ogle_namazi_kaza_sayisi);
        tv_ikindi_namazi_kaza_sayisi = view.findViewById(R.id.tv_ikindi_namazi_kaza_sayisi);
        tv_aksam_namazi_kaza_sayisi = view.findViewById(R.id.tv_aksam_namazi_kaza_sayisi);
        tv_yatsi_namazi_kaza_sayisi = view.findViewById(R.id.tv_yatsi_namazi_kaza_sayisi);
        tv_vitr_namazi_kaza_sayisi = view.findViewById(R.id.tv_vitr_namazi_kaza_sayisi);

        // This call must follow the findViewById calls above; placed earlier, it would write to
        // null label fields.
        updateList();

        iv_backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon acts like the system back key, so it pops the transaction that
                // brought this fragment in.
                getActivity().onBackPressed();
            }
        });

        iv_menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPopupSes(iv_menu_btn);
            }
        });

        // The six row listeners differ only in the HangiNamaz passed to KazalarListeFragment.
        ll_sabah_namazi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                KazalarListeFragment kazalarListeFragment = new KazalarListeFragment(HangiNamaz.SABAH_NAMAZI);
                // replace removes this fragment's view from main_container, and addToBackStack
                // lets back restore it. Restoring runs onCreateView again, which recounts through
                // updateList.
                transaction.replace(R.id.main_container, kazalarListeFragment, "KazalarListeFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        ll_ogle_namazi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                KazalarListeFragment kazalarListeFragment = new KazalarListeFragment(HangiNamaz.OGLE_NAMAZI);
                transaction.replace(R.id.main_container, kazalarListeFragment, "KazalarListeFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        ll_ikindi_namazi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                KazalarListeFragment kazalarListeFragment = new KazalarListeFragment(HangiNamaz.IKINDI_NAMAZI);
                transaction.replace(R.id.main_container, kazalarListeFragment, "KazalarListeFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        ll_aksam_namazi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                KazalarListeFragment kazalarListeFragment = new KazalarListeFragment(HangiNamaz.AKSAM_NAMAZI);
                transaction.replace(R.id.main_container, kazalarListeFragment, "KazalarListeFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        ll_yatsi_namazi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                KazalarListeFragment kazalarListeFragment = new KazalarListeFragment(HangiNamaz.YATSI_NAMAZI);
                transaction.replace(R.id.main_container, kazalarListeFragment, "KazalarListeFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        ll_vitr_namazi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                KazalarListeFragment kazalarListeFragment = new KazalarListeFragment(HangiNamaz.VITR_NAMAZI);
                transaction.replace(R.id.main_container, kazalarListeFragment, "KazalarListeFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // A banner is loaded only when getRemoveAds is false; otherwise the same container is
        // handed to adUnLoading.
        LinearLayout admob_ads_layout = view.findViewById(R.id.ll_admob);
        if (!AdsControl.getInstance(view.getContext()).getRemoveAds())
            AdsControl.getInstance(view.getContext()).adLoading(view.getContext(), AdSize.BANNER, admob_ads_layout);
        else
            AdsControl.getInstance(view.getContext()).adUnLoading(admob_ads_layout);

        return view;
    }

    /**
     * Builds the overflow menu from popup_kazalar, anchored to the menu icon. item_0 opens the add
     * dialog and item_1 the delete-all confirmation.
     */
    private void setPopupSes(ImageView menu) {
        PopupMenu popup = new PopupMenu(view.getContext(), menu);
        popup.getMenuInflater().inflate(R.menu.popup_kazalar, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.item_0) {
                    FragmentManager manager = getFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    // The dialog receives kazaList by reference, as it stood after the last
                    // updateList, together with this fragment.
                    KazaAddFragment kazaAddFragment = new KazaAddFragment(kazaList, KazalarFragment.this);
                    // An earlier dialog with the same tag is removed in the same transaction, so
                    // only the new one stays attached.
                    Fragment prev = manager.findFragmentByTag("KazaAddFragment");
                    if (prev != null) {
                        transaction.remove(prev);
                    }
                    // Because of addToBackStack, back reverses the whole transaction, including
                    // the removal of any earlier dialog.
                    transaction.addToBackStack(null);
                    // show adds the dialog under the tag and commits the transaction it is given.
                    kazaAddFragment.show(transaction, "KazaAddFragment");
                } else if (item.getItemId() == R.id.item_1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(),R.style.AlertDialogTheme);
                    builder.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
                    builder.setMessage(Utility.getInstance(view.getContext()).getString(R.string.diaol_4));
                    builder.setIcon(R.drawable.main_icon);

                    builder.setPositiveButton(Utility.getInstance(view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion starts only on yes; doInBackground ignores the empty string
                            // argument.
                            new KazaDelete(view.getContext()).execute("");
                        }
                    });
                    // The no button has an empty listener; pressing it still closes the dialog.
                    builder.setNegativeButton(Utility.getInstance(view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();
                }
                // Returns true for every item, so the click counts as handled even when it matches
                // neither id.
                return true;
            }
        });
        popup.show();
    }

    /**
     * This is an inner class rather than static so that onPostExecute can reach the fragment's
     * labels, kazaList and view.
     */
    class KazaDelete extends AsyncTask<String, Integer, String> {
        private ProgressDialog progressDialog;
        private Context context;

        KazaDelete(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            // The maximum is 1 because doInBackground reports its single database call as one
            // step.
            progressDialog.setMax(1);
            progressDialog.setTitle(Utility.getInstance(context).getString(R.string.app_name));
            progressDialog.setMessage(Utility.getInstance(context).getString(R.string.progress_dialog9));
            progressDialog.setProgress(0);
            // The dialog is not cancelable, so the user cannot dismiss it while the delete is
            // running.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on the worker thread; the no-argument sil is the task's only database step.
            Database.getInstance(context).sil();

            // Progress 1 equals the maximum, so the bar shows full before onPostExecute closes the
            // dialog.
            publishProgress(1);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the single value published by doInBackground.
            int deger = values[0];
            progressDialog.setProgress(deger);
        }

        @Override
        protected void onPostExecute(String s) {
            // The counts are set to a fixed 0 without reading the database again. kazaList is
            // emptied too, so the add dialog no longer skips the deleted days.
            if (progressDialog != null) {
                progressDialog.dismiss();
                kazaList.clear();
                tv_sabah_namazi_kaza_sayisi.setText(Utility.getInstance(view.getContext()).getString(R.string.kaza_sayisi) + " 0");
                tv_ogle_namazi_kaza_sayisi.setText(Utility.getInstance(view.getContext()).getString(R.string.kaza_sayisi) + " 0");
                tv_ikindi_namazi_kaza_sayisi.setText(Utility.getInstance(view.getContext()).getString(R.string.kaza_sayisi) + " 0");
                tv_aksam_namazi_kaza_sayisi.setText(Utility.getInstance(view.getContext()).getString(R.string.kaza_sayisi) + " 0");
                tv_yatsi_namazi_kaza_sayisi.setText(Utility.getInstance(view.getContext()).getString(R.string.kaza_sayisi) + " 0");
                tv_vitr_namazi_kaza_sayisi.setText(Utility.getInstance(view.getContext()).getString(R.string.kaza_sayisi) + " 0");

            }
        }
    }

}
