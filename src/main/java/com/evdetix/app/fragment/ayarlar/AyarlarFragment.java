/*
 * Builds a settings screen: onCreateView inflates the layout, reads each stored value from
 * SettingDB into its switch or label, and only then attaches the listeners that write changes back
 * through duzenle. Flags are stored as 1 or 0 and converted by getBoolenConvertInt and
 * getIntConvertBoolean, while kerahat_time is stored in minutes. Several listeners follow a save
 * with VakitUpdate.setVakitlerUpdate. The two silence switches need API level M and notification
 * policy access; when turned on they open a dialog fragment that is handed this fragment, through
 * which setSwicthVakit or setSwicthCuma can switch them back off.
 */
package com.evdetix.app.fragment.ayarlar;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.net.Utility;
import com.evdetix.app.net.VakitUpdate;

public class AyarlarFragment extends Fragment {
    /**
     * Inflated root kept for the listeners and the popup, which take their Context from it; it is
     * null until onCreateView runs.
     */
    private View view;
    private Activity activity;
    /**
     * Kept as fields, unlike the other switches, because setSwicthVakit and setSwicthCuma reach
     * them after onCreateView returns.
     */
    private  Switch sw_cumada_sessiz,sw_vakitler_sessiz;
    /**
     * Labels shown for kerahat_time: index 0 pairs with 30 minutes and index 1 with 45, and both
     * getIntConverterString and the popup rely on that order.
     */
    private String[] dakikaGorselDizi =
            {
                    "30 dk",
                    "45 dk"
            };

    /**
     * Android re-creates fragments through this public no-argument constructor, and on that path
     * activity is left null.
     */
    public AyarlarFragment() {
    }

    /**
     * Only this constructor sets activity.
     */
    public AyarlarFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds and wires the view each time it is created; the root is inflated without attaching it
     * to container because the framework adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ayarlar,container,false);
        final TextView tvBildirimAyarlari = view.findViewById(R.id.tv_bildirim_ayarlari);
        final ImageView ivBackBtn = view.findViewById(R.id.iv_back_btn);
        final Switch sw_bildirim_led = view.findViewById(R.id.sw_bildirim_led);
        final Switch swEzanDuasi = view.findViewById(R.id.sw_ezan_duasi);
        final Switch swSabahEzaniImsak = view.findViewById(R.id.sw_sabah_ezani_imsak);
        sw_cumada_sessiz = view.findViewById(R.id.sw_cumada_sessiz);
        sw_vakitler_sessiz = view.findViewById(R.id.sw_vakitler_sessiz);

        final TextView tw_kerahat_vakti = view.findViewById(R.id.tw_kerahat_vakti);
        ImageView ivSecilenYerden = view.findViewById(R.id.iv_secilen_yerden);
        ImageView ivYazSaati = view.findViewById(R.id.iv_yaz_saati);
        Switch swKadinOzel = view.findViewById(R.id.sw_kadin_ozel);
        Switch swDuaBildirim = view.findViewById(R.id.sw_dua_bildirim);

        ImageView imDil = view.findViewById(R.id.iv_select_dil);
        // Opens LanguageFragment under a fixed tag; any fragment already holding that tag is
        // removed in the same transaction, so repeated taps do not leave two copies.
        imDil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm=getFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();

                LanguageFragment languageFragment = new LanguageFragment();


                Fragment fmg2=fm.findFragmentByTag("LanguageFragment");
                if(fmg2!=null)
                    ft.remove(fmg2);

                ft.addToBackStack(null);
                languageFragment.show(ft,"LanguageFragment");
            }
        });

        // Checked once per view creation; the LED listener reads this captured value instead of
        // asking the PackageManager on every toggle.
        final boolean flashVarmi = view.getContext().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // Every stored flag is restored before any listener is attached further down, so these
        // setChecked calls write nothing back and trigger no setVakitlerUpdate; only a stored 1
        // turns a switch on, so 0 or any other number leaves it off.
        sw_bildirim_led.setChecked(getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("is_led",0).getValue_int()) );
        swEzanDuasi.setChecked(getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("is_ezan_duasi",0).getValue_int()) );

        sw_vakitler_sessiz.setChecked(getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("is_vakitler_sessiz",0).getValue_int()));
        sw_cumada_sessiz.setChecked(getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("is_cumada_sessiz",0).getValue_int()));

        swSabahEzaniImsak.setChecked(getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("is_sabah_ezani_imsak",0).getValue_int()));
        swKadinOzel.setChecked(getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("kadin_ozel",0).getValue_int()));
        swDuaBildirim.setChecked(getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("dua_bildirim",0).getValue_int()));

        // A stored 30 shows "30 dk" and 45 shows "45 dk"; any other number, such as 60, leaves the
        // label empty.
        tw_kerahat_vakti.setText(getIntConverterString(SettingDB.getInstance(view.getContext()).getSetting("kerahat_time",45).getValue_int()));
        swDuaBildirim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores 1 when switched on and 0 when off, with no other side effect.
                SettingDB.getInstance(view.getContext()).duzenle("dua_bildirim", getBoolenConvertInt(isChecked));
            }
        });
        sw_bildirim_led.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // is_led is written only when the device reports a camera flash and runs API level
                // M or later; in the other two cases the switch is forced off with a different
                // toast and the stored value is not touched.
                if (flashVarmi) {
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        SettingDB.getInstance(view.getContext()).duzenle("is_led", getBoolenConvertInt(isChecked));
                    } else {
                        sw_bildirim_led.setChecked(false);
                        Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_ayarlar_1), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    sw_bildirim_led.setChecked(false);
                    Toast.makeText(view.getContext(),  Utility.getInstance(view.getContext()).getString(R.string.toast_ayarlar_2), Toast.LENGTH_SHORT).show();
                }
            }
        });
        swEzanDuasi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("is_ezan_duasi", getBoolenConvertInt(isChecked));
            }
        });

        swSabahEzaniImsak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("is_sabah_ezani_imsak", getBoolenConvertInt(isChecked));
                // Saves before calling setVakitlerUpdate, the same save-then-update order used by
                // the kadin_ozel switch and by both silence switches when turned off.
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        swKadinOzel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("kadin_ozel", getBoolenConvertInt(isChecked));
                // The toast appears only on switching on; the save and setVakitlerUpdate run
                // either way.
                if(isChecked)
                    Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_ayarlar_4), Toast.LENGTH_SHORT).show();
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        ivYazSaati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // isNotificationPolicyAccessGranted exists only from API level M, hence the version check
        // before it; below M the switch is forced back off and nothing is stored.
        sw_vakitler_sessiz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager.isNotificationPolicyAccessGranted()) {
                        // With access granted the value is saved first; switching on then opens
                        // the dialog, while switching off calls setVakitlerUpdate instead.
                        SettingDB.getInstance(view.getContext()).duzenle("is_vakitler_sessiz", getBoolenConvertInt(isChecked));
                        if(isChecked){
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            // This fragment is passed in so the dialog, in the same package, can
                            // call the package-private setSwicthVakit.
                            VaktindeSessizDialogFragment vaktindeSessizDialogFrag = new VaktindeSessizDialogFragment(AyarlarFragment.this);

                            Fragment fmg2 = fm.findFragmentByTag("VaktindeSessizDialogFragment");
                            if (fmg2 != null)
                                ft.remove(fmg2);

                            ft.addToBackStack(null);
                            vaktindeSessizDialogFrag.show(ft, "VaktindeSessizDialogFragment");
                        } else {
                            VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
                        }

                    } else {
                        // The listener is detached while the switch is reset, so it does not fire again.
                        sw_vakitler_sessiz.setOnCheckedChangeListener(null);
                        sw_vakitler_sessiz.setChecked(false);
                        sw_vakitler_sessiz.setOnCheckedChangeListener(this);
                        Toast.makeText(view.getContext(),  Utility.getInstance(view.getContext()).getString(R.string.toast_ayarlar_3), Toast.LENGTH_SHORT).show();
                        // Nothing was stored in this branch; the intent opens the system screen
                        // where notification policy access is granted.
                        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivity(intent);
                    }
                } else {
                    // Below M the same detach, reset and reattach sequence is used, with the toast
                    // the LED switch also shows on older API levels.
                    sw_vakitler_sessiz.setOnCheckedChangeListener(null);
                    sw_vakitler_sessiz.setChecked(false);
                    sw_vakitler_sessiz.setOnCheckedChangeListener(this);
                    Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_ayarlar_1), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Same rules as the vakitler sessiz switch, but this one pairs with
        // CumaSessizDialogFragment and setSwicthCuma.
        sw_cumada_sessiz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager.isNotificationPolicyAccessGranted()) {
                        SettingDB.getInstance(view.getContext()).duzenle("is_cumada_sessiz", getBoolenConvertInt(isChecked));
                        if(isChecked){
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            // Same hand-off as the other silence switch, so the dialog can reach
                            // setSwicthCuma.
                            CumaSessizDialogFragment cumaSessizDialogFrag = new CumaSessizDialogFragment(AyarlarFragment.this);

                            Fragment fmg2 = fm.findFragmentByTag("CumaSessizDialogFragment");
                            if (fmg2 != null)
                                ft.remove(fmg2);

                            ft.addToBackStack(null);
                            cumaSessizDialogFrag.show(ft, "CumaSessizDialogFragment");
                        } else {
                            VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
                        }

                    } else {
                        sw_cumada_sessiz.setOnCheckedChangeListener(null);
                        sw_cumada_sessiz.setChecked(false);
                        sw_cumada_sessiz.setOnCheckedChangeListener(this);
                        Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_ayarlar_3), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivity(intent);
                    }
                } else {
                    sw_cumada_sessiz.setOnCheckedChangeListener(null);
                    sw_cumada_sessiz.setChecked(false);
                    sw_cumada_sessiz.setOnCheckedChangeListener(this);
                    Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_ayarlar_1), Toast.LENGTH_SHORT).show();
                }

            }
        });


        tvBildirimAyarlari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                BildirimAyarlariFragment fragment = new BildirimAyarlariFragment();
                // Unlike the dialogs, this replaces the content of main_container and records the
                // swap on the back stack, so pressing back restores this screen.
                ft.replace(R.id.main_container, fragment,"BildirimAyarlariFragment");
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        ivSecilenYerden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same remove-by-tag pattern as the language dialog.
                FragmentManager fm=getFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                SecilenYerdenSapmaFragment syds = new SecilenYerdenSapmaFragment();
                Fragment fmg2 = fm.findFragmentByTag("SecilenYerdenSapmaFragment");
                if(fmg2 != null)
                    ft.remove(fmg2);
                ft.addToBackStack(null);
                syds.show(ft,"SecilenYerdenSapmaFragment");
            }
        });


        ivBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Uses the host activity's back handling, the same path as the system back key.
                getActivity().onBackPressed();
            }
        });

        tw_kerahat_vakti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupKerahatDakika(tw_kerahat_vakti);
            }
        });

        return view;
    }

    /**
     * Inverse of the popup's mapping: 30 and 45 give the matching label from dakikaGorselDizi, and
     * any other minute count gives an empty string.
     */
    private String getIntConverterString(int dakika){
        switch (dakika){
            case 30:
                return dakikaGorselDizi[0];
            case 45:
                return  dakikaGorselDizi[1];
            default:
                return  "";
        }
    }

    /**
     * Anchors a popup from popup_dakika2 to the label; a choice updates the label and saves the
     * minutes at once.
     */
    private void setPopupKerahatDakika(final TextView textView){
        PopupMenu popup = new PopupMenu(view.getContext(), textView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_dakika2, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Starts at 45, so an item other than item_30 or item_45 saves 45 and leaves the
                // label unchanged; picking item_30 shows "30 dk" and saves 30.
                int dakika=45;
                switch (menuItem.getItemId()){
                    case R.id.item_30:
                        textView.setText(dakikaGorselDizi[0]);
                        dakika=30;
                        break;
                    case R.id.item_45:
                        textView.setText(dakikaGorselDizi[1]);
                        dakika=45;
                        break;
                }
                // Saved on every pick, even when the value is the one already stored.
                SettingDB.getInstance(view.getContext()).duzenle("kerahat_time", dakika);
                return true;
            }
        });
        popup.show();
    }


    /**
     * setChecked only notifies when the state changes, so if the switch was on this runs its
     * listener with false: on API level M and later with policy access, that stores 0 and calls
     * setVakitlerUpdate.
     */
    void setSwicthVakit(){
        sw_vakitler_sessiz.setChecked(false);
    }

    /**
     * Same as setSwicthVakit but for sw_cumada_sessiz, whose listener stores is_cumada_sessiz.
     */
    void setSwicthCuma(){
        sw_cumada_sessiz.setChecked(false);
    }



    /**
     * Pairs with getIntConvertBoolean: true becomes 1, false becomes 0.
     */
    private int getBoolenConvertInt(boolean b){
        if(b)
            return 1;
        return 0;
    }

    /**
     * Only exactly 1 is true; 0, 2 or -1 all read as false, so a stored value other than 0 or 1
     * shows as off.
     */
    private boolean getIntConvertBoolean(int i){
        return i == 1;
    }


}
