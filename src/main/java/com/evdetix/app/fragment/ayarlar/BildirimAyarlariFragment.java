/*
 * Builds the notification settings screen: eleven on/off switches, six reminder-duration labels
 * and eleven sound-name labels, all backed by integer values in SettingDB. onCreateView inflates
 * the layout, restores each switch and duration from its key, loads the sound catalogue from the
 * raw JSON resource and then wires the listeners. A switch change writes 0/1 to its key and calls
 * VakitUpdate.setVakitlerUpdate; a duration pick writes the minute value and sends a broadcast to
 * SensorRestarterBroadcastReceiver. Sound icons replace this screen with SesSoundSelectFragment,
 * and onResume rereads the stored sound indices so the labels show the current choice on return.
 */
package com.evdetix.app.fragment.ayarlar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.broadcast.SensorRestarterBroadcastReceiver;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Sound;
import com.evdetix.app.net.Utility;
import com.evdetix.app.net.VakitUpdate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BildirimAyarlariFragment extends Fragment {

    // Layout
    private View view;

    // Değişkenler
    private List<Sound> soundList;
    /**
     * Fallback sound indices passed to getSetting for keys tv_ses_1 to tv_ses_11 in onResume,
     * where the stored value is used as a position in soundList. The field number matches the key
     * number, not the row: ses_2 backs the sun row and ses_3 backs row 6. The public setters below
     * change these fields only, so they affect just the fallback argument of the next onResume
     * read.
     */
    private int ses_1=7,ses_2=4,ses_3=4,ses_4=6,ses_5=4,ses_6=6, ses_7=4, ses_8=6,ses_9=4,ses_10=6,ses_11=4;

    // Sürekli Değişen TextViewler
    private TextView tv_ses_text_gunes,tv_ses_text_1,tv_ses_text_2,tv_ses_text_3,tv_ses_text_4,tv_ses_text_5,tv_ses_text_6,tv_ses_text_7,tv_ses_text_8,tv_ses_text_9,tv_ses_text_10
            ,tv_sure_gunes,tv_sure_1,tv_sure_2,tv_sure_3,tv_sure_4,tv_sure_5;

    /**
     * Android calls this before onResume, so view, the label fields and soundList are already set
     * when onResume reads them. getSure, setPopupDakika and every listener also reach the context
     * through view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        view = inflater.inflate(R.layout.fragment_bildirim_ayarlari,container,false);

        // switches
        final Switch sw_vaktinde_1 = (Switch) view.findViewById(R.id.sw_vaktinde_1);
        final Switch sw_vaktinde_2 = (Switch) view.findViewById(R.id.sw_vaktinde_2);
        final Switch sw_vaktinde_3 = (Switch) view.findViewById(R.id.sw_vaktinde_3);
        final Switch sw_vaktinde_4 = (Switch) view.findViewById(R.id.sw_vaktinde_4);
        final Switch sw_vaktinde_5 = (Switch) view.findViewById(R.id.sw_vaktinde_5);
        final Switch sw_gunesten_once = (Switch) view.findViewById(R.id.sw_vaktinde_once_gunes);
        final Switch sw_vaktinde_once_1 = (Switch) view.findViewById(R.id.sw_vaktinde_once_1);
        final Switch sw_vaktinde_once_2 = (Switch) view.findViewById(R.id.sw_vaktinde_once_2);
        final Switch sw_vaktinde_once_3 = (Switch) view.findViewById(R.id.sw_vaktinde_once_3);
        final Switch sw_vaktinde_once_4 = (Switch) view.findViewById(R.id.sw_vaktinde_once_4);
        final Switch sw_vaktinde_once_5 = (Switch) view.findViewById(R.id.sw_vaktinde_once_5);

        // ses değiştirme arayüzleri
        ImageView iv_ses_degistir_gunes = (ImageView) view.findViewById(R.id.iv_ses_degistir_gunes);
        ImageView iv_ses_degistir_1 = (ImageView) view.findViewById(R.id.iv_ses_degistir_1);
        ImageView iv_ses_degistir_2 = (ImageView) view.findViewById(R.id.iv_ses_degistir_2);
        ImageView iv_ses_degistir_3 = (ImageView) view.findViewById(R.id.iv_ses_degistir_3);
        ImageView iv_ses_degistir_4 = (ImageView) view.findViewById(R.id.iv_ses_degistir_4);
        ImageView iv_ses_degistir_5 = (ImageView) view.findViewById(R.id.iv_ses_degistir_5);
        ImageView iv_ses_degistir_6 = (ImageView) view.findViewById(R.id.iv_ses_degistir_6);
        ImageView iv_ses_degistir_7 = (ImageView) view.findViewById(R.id.iv_ses_degistir_7);
        ImageView iv_ses_degistir_8 = (ImageView) view.findViewById(R.id.iv_ses_degistir_8);
        ImageView iv_ses_degistir_9 = (ImageView) view.findViewById(R.id.iv_ses_degistir_9);
        ImageView iv_ses_degistir_10 = (ImageView) view.findViewById(R.id.iv_ses_degistir_10);

        // Geri dön butonu
        ImageView iv_back_btn = (ImageView) view.findViewById(R.id.iv_back_btn);

        // Sürekli değişen TextViewler
        tv_ses_text_gunes = (TextView) view.findViewById(R.id.tv_ses_text_gunes);
        tv_ses_text_1 = (TextView) view.findViewById(R.id.tv_ses_text_1);
        tv_ses_text_2 = (TextView) view.findViewById(R.id.tv_ses_text_2);
        tv_ses_text_3 = (TextView) view.findViewById(R.id.tv_ses_text_3);
        tv_ses_text_4 = (TextView) view.findViewById(R.id.tv_ses_text_4);
        tv_ses_text_5 = (TextView) view.findViewById(R.id.tv_ses_text_5);
        tv_ses_text_6 = (TextView) view.findViewById(R.id.tv_ses_text_6);
        tv_ses_text_7 = (TextView) view.findViewById(R.id.tv_ses_text_7);
        tv_ses_text_8 = (TextView) view.findViewById(R.id.tv_ses_text_8);
        tv_ses_text_9 = (TextView) view.findViewById(R.id.tv_ses_text_9);
        tv_ses_text_10 = (TextView) view.findViewById(R.id.tv_ses_text_10);

        // Süre Set Eventi
        tv_sure_gunes = (TextView) view.findViewById(R.id.tv_sure_gunes);
        tv_sure_1 = (TextView) view.findViewById(R.id.tv_sure_1);
        tv_sure_2 = (TextView) view.findViewById(R.id.tv_sure_2);
        tv_sure_3 = (TextView) view.findViewById(R.id.tv_sure_3);
        tv_sure_4 = (TextView) view.findViewById(R.id.tv_sure_4);
        tv_sure_5 = (TextView) view.findViewById(R.id.tv_sure_5);

        // Setting durumundaki verileri yükle
        sw_vaktinde_1.setChecked(Utility.getInstance(view.getContext()).getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("vaktinde_sabah",1).getValue_int()));
        sw_vaktinde_2.setChecked(Utility.getInstance(view.getContext()).getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("vaktinde_ogle",1).getValue_int()));
        sw_vaktinde_3.setChecked(Utility.getInstance(view.getContext()).getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("vaktinde_ikindi",1).getValue_int()));
        sw_vaktinde_4.setChecked(Utility.getInstance(view.getContext()).getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("vaktinde_aksam",1).getValue_int()));
        sw_vaktinde_5.setChecked(Utility.getInstance(view.getContext()).getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("vaktinde_yatsi",1).getValue_int()));
        // The sun row has only a "before" switch, gunesten_once, so this screen has five at-time
        // switches and six before-time switches.
        sw_gunesten_once.setChecked(Utility.getInstance(view.getContext()).getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("gunesten_once",1).getValue_int()));
        sw_vaktinde_once_1.setChecked(Utility.getInstance(view.getContext()).getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("vaktinde_once_sabah",1).getValue_int()));
        sw_vaktinde_once_2.setChecked(Utility.getInstance(view.getContext()).getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("vaktinde_once_ogle",1).getValue_int()));
        sw_vaktinde_once_3.setChecked(Utility.getInstance(view.getContext()).getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("vaktinde_once_ikindi",1).getValue_int()));
        sw_vaktinde_once_4.setChecked(Utility.getInstance(view.getContext()).getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("vaktinde_once_aksam",1).getValue_int()));
        sw_vaktinde_once_5.setChecked(Utility.getInstance(view.getContext()).getIntConvertBoolean(SettingDB.getInstance(view.getContext()).getSetting("vaktinde_once_yatsi",1).getValue_int()));

        // popup süre
        tv_sure_gunes.setText(getSure(SettingDB.getInstance(view.getContext()).getSetting("gunes",30).getValue_int()));
        tv_sure_1.setText(getSure(SettingDB.getInstance(view.getContext()).getSetting("imsak",45).getValue_int()));
        tv_sure_2.setText(getSure(SettingDB.getInstance(view.getContext()).getSetting("ogle",45).getValue_int()));
        tv_sure_3.setText(getSure(SettingDB.getInstance(view.getContext()).getSetting("ikindi",45).getValue_int()));
        tv_sure_4.setText(getSure(SettingDB.getInstance(view.getContext()).getSetting("aksam",45).getValue_int()));
        tv_sure_5.setText(getSure(SettingDB.getInstance(view.getContext()).getSetting("yatsi",45).getValue_int()));

        // json ses kaydını oluşturma
        soundList = new Gson().fromJson(Utility.getInstance(view.getContext()).convertJsonData(getResources().openRawResource(R.raw.sesler)),
                new TypeToken<ArrayList<Sound>>(){}.getType());

        // Geri tuşu
        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands Back to the host activity. When this screen was opened through a
                // back-stack transaction, this returns to the previous entry.
                getActivity().onBackPressed();
            }
        });

        // Every switch listener follows the same two steps: store 0/1 under the switch's key
        // through getBooleanConvertInt, then call setVakitlerUpdate. Because the write comes
        // first, anything that refresh reads from SettingDB already sees the new value. Keys here
        // must match the ones read in the restore block above, or the switch and the stored
        // setting drift apart.
        sw_vaktinde_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("vaktinde_sabah",Utility.getInstance(view.getContext()).getBooleanConvertInt(isChecked));
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        sw_vaktinde_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("vaktinde_ogle",Utility.getInstance(view.getContext()).getBooleanConvertInt(isChecked));
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        sw_vaktinde_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("vaktinde_ikindi",Utility.getInstance(view.getContext()).getBooleanConvertInt(isChecked));
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        sw_vaktinde_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("vaktinde_aksam",Utility.getInstance(view.getContext()).getBooleanConvertInt(isChecked));
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        sw_vaktinde_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("vaktinde_yatsi",Utility.getInstance(view.getContext()).getBooleanConvertInt(isChecked));
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        // The key is gunesten_once, with no vaktinde_ prefix, unlike the other before-time
        // switches; both the restore and this write use the same spelling.
        sw_gunesten_once.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("gunesten_once",Utility.getInstance(view.getContext()).getBooleanConvertInt(isChecked));
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        // The five before-time switches store under vaktinde_once_<prayer>. Each one shares its
        // prayer suffix with the at-time switch of the same row.
        sw_vaktinde_once_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("vaktinde_once_sabah",Utility.getInstance(view.getContext()).getBooleanConvertInt(isChecked));
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        sw_vaktinde_once_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("vaktinde_once_ogle",Utility.getInstance(view.getContext()).getBooleanConvertInt(isChecked));
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        sw_vaktinde_once_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("vaktinde_once_ikindi",Utility.getInstance(view.getContext()).getBooleanConvertInt(isChecked));
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        sw_vaktinde_once_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("vaktinde_once_aksam",Utility.getInstance(view.getContext()).getBooleanConvertInt(isChecked));
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        sw_vaktinde_once_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingDB.getInstance(view.getContext()).duzenle("vaktinde_once_yatsi",Utility.getInstance(view.getContext()).getBooleanConvertInt(isChecked));
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
            }
        });

        // The code passed to startFragment is the N of the key tv_ses_N that onResume shows in the
        // matching label. For example, the sun icon passes 2 and tv_ses_text_gunes reads tv_ses_2,
        // and icon 1 passes 1 and tv_ses_text_1 reads tv_ses_1. Changing a code here without
        // changing the key in onResume makes the label show a different setting from the one being
        // edited.
        iv_ses_degistir_gunes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startFragment(2); }
        });
        iv_ses_degistir_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startFragment(1); }
        });
        // Icons 2 to 5 continue with even codes 4, 6, 8 and 10, matching keys tv_ses_4 to
        // tv_ses_10 on labels 2 to 5.
        iv_ses_degistir_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startFragment(4); }
        });
        iv_ses_degistir_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startFragment(6); }
        });
        iv_ses_degistir_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startFragment(8); }
        });
        iv_ses_degistir_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startFragment(10); }
        });
        // Icons 6 to 10 use odd codes 3, 5, 7, 9 and 11, matching keys tv_ses_3 to tv_ses_11 on
        // labels 6 to 10. For example, icon 6 passes 3, and tv_ses_text_6 reads tv_ses_3 with
        // ses_3 as fallback.
        iv_ses_degistir_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startFragment(3); }
        });
        iv_ses_degistir_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startFragment(5); }
        });
        iv_ses_degistir_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startFragment(7); }
        });
        iv_ses_degistir_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startFragment(9); }
        });
        iv_ses_degistir_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startFragment(11); }
        });

        // Each duration label opens the popup with the same key its text was restored from in
        // onCreateView, so the value picked is the one shown the next time the screen opens.
        tv_sure_gunes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupDakika(tv_sure_gunes,"gunes");
            }
        });

        tv_sure_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupDakika(tv_sure_1,"imsak");
            }
        });

        tv_sure_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupDakika(tv_sure_2,"ogle");
            }
        });

        tv_sure_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupDakika(tv_sure_3,"ikindi");
            }
        });

        tv_sure_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupDakika(tv_sure_4,"aksam");
            }
        });

        tv_sure_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupDakika(tv_sure_5,"yatsi");
            }
        });

        return view;
    }

    // Ses Seçim Ekranı
    private void startFragment(int tur) {
        // Replaces whatever fills main_container with the sound selector. The selector receives
        // false, this fragment instance (which exposes the setSes_N setters) and the tur code
        // chosen by the icon.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_container,new SesSoundSelectFragment(false,this,tur),"SesSoundSelectFragment");
        // Adding the transaction to the back stack makes Back pop the selector and bring this
        // fragment back. When it comes back, onResume runs again and reloads every sound label
        // from SettingDB. Without this, Back would not return to this screen, and the labels would
        // not refresh after a choice.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    // Kayıtlı süreyi gösterilecek metne çevirir
    private String getSure(int sure) {
        String sonuc;
        // Only the values the popup can store have their own label: 1 (the hour entry) and 5, 10,
        // 15, 20, 25, 30 and 45. Any other stored number, including 0 or 60, takes the default
        // branch and is shown as 45 minutes.
        switch (sure) {
            case 1: sonuc = "1 "+Utility.getInstance(view.getContext()).getString(R.string.hours); break;
            case 5: sonuc = "5 "+Utility.getInstance(view.getContext()).getString(R.string.minute); break;
            case 10: sonuc = "10 "+Utility.getInstance(view.getContext()).getString(R.string.minute); break;
            case 15: sonuc = "15 "+Utility.getInstance(view.getContext()).getString(R.string.minute); break;
            case 20: sonuc = "20 "+Utility.getInstance(view.getContext()).getString(R.string.minute); break;
            case 25: sonuc = "25 "+Utility.getInstance(view.getContext()).getString(R.string.minute); break;
            case 30: sonuc = "30 "+Utility.getInstance(view.getContext()).getString(R.string.minute); break;
            case 45: sonuc = "45 "+Utility.getInstance(view.getContext()).getString(R.string.minute); break;
            default: sonuc = "45 "+Utility.getInstance(view.getContext()).getString(R.string.minute);
        }
        return sonuc;
    }

    // Dakika seçim popup
    private void setPopupDakika(final TextView textView,final String string) {
        // The popup is anchored to the tapped label so it opens next to it, and the same TextView
        // is updated directly when an item is chosen.
        final PopupMenu popup = new PopupMenu(view.getContext(), textView);
        popup.getMenuInflater().inflate(R.menu.popup_dakika, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int sure;
                // The item_60 entry stores 1, not 60, because getSure reads 1 as one hour. item_45
                // sets its text and then falls through into default, which assigns 45. An item id
                // not listed here also reaches default and stores 45 without changing the label
                // text.
                switch (item.getItemId()) {
                    case R.id.item_60:
                        textView.setText("1 "+Utility.getInstance(view.getContext()).getString(R.string.hours));
                        sure = 1;
                        break;
                    case R.id.item_10:
                        textView.setText("10 "+Utility.getInstance(view.getContext()).getString(R.string.minute));
                        sure = 10;
                        break;
                    case R.id.item_15:
                        textView.setText("15 "+Utility.getInstance(view.getContext()).getString(R.string.minute));
                        sure = 15;
                        break;
                    case R.id.item_20:
                        textView.setText("20 "+Utility.getInstance(view.getContext()).getString(R.string.minute));
                        sure = 20;
                        break;
                    case R.id.item_25:
                        textView.setText("25 "+Utility.getInstance(view.getContext()).getString(R.string.minute));
                        sure = 25;
                        break;
                    case R.id.item_30:
                        textView.setText("30 "+Utility.getInstance(view.getContext()).getString(R.string.minute));
                        sure = 30;
                        break;
                    case R.id.item_5:
                        textView.setText("5 "+Utility.getInstance(view.getContext()).getString(R.string.minute));
                        sure = 5;
                        break;
                    case R.id.item_45:
                        textView.setText("45 "+Utility.getInstance(view.getContext()).getString(R.string.minute));
                    default:
                        sure = 45;
                }

                // Writes under the key passed in by the caller, the same key getSure's input came
                // from. Reopening the screen therefore shows the label set just above.
                SettingDB.getInstance(view.getContext()).duzenle(string,sure);

                // An explicit Intent naming the receiver class, sent only after the new duration
                // is saved. Whatever the receiver does on arrival can therefore read the updated
                // value from SettingDB.
                Intent broadcastIntent = new Intent(view.getContext(), SensorRestarterBroadcastReceiver.class);
                getActivity().sendBroadcast(broadcastIntent);

                // Returning true tells PopupMenu the click was handled.
                return true;
            }
        });

        popup.show();
    }

    // Değişken güncelleme fonksiyonu
    @Override
    public void onResume() {
        // Runs after onCreateView and again each time the screen returns from the sound selector,
        // so labels reflect choices made there. Each label reads the int at its tv_ses_N key,
        // using the matching ses_N field as fallback, and shows the name of that soundList entry.
        // The stored value must be between 0 and soundList.size() minus 1; otherwise soundList.get
        // throws IndexOutOfBoundsException. Example: with nothing else set, and assuming
        // getSetting returns the fallback for a missing key, label 1 shows the name at index 7.
        super.onResume();
        // ses alanlarını gerektiği kadar ayarla
        tv_ses_text_gunes.setText(soundList.get(SettingDB.getInstance(view.getContext()).getSetting("tv_ses_2",ses_2).getValue_int()).getName());
        tv_ses_text_1.setText(soundList.get(SettingDB.getInstance(view.getContext()).getSetting("tv_ses_1",ses_1).getValue_int()).getName());
        tv_ses_text_2.setText(soundList.get(SettingDB.getInstance(view.getContext()).getSetting("tv_ses_4",ses_4).getValue_int()).getName());
        tv_ses_text_3.setText(soundList.get(SettingDB.getInstance(view.getContext()).getSetting("tv_ses_6",ses_6).getValue_int()).getName());
        tv_ses_text_4.setText(soundList.get(SettingDB.getInstance(view.getContext()).getSetting("tv_ses_8",ses_8).getValue_int()).getName());
        tv_ses_text_5.setText(soundList.get(SettingDB.getInstance(view.getContext()).getSetting("tv_ses_10",ses_10).getValue_int()).getName());

        // Labels 6 to 10 take the odd keys, pairing with icons 6 to 10 that pass 3, 5, 7, 9 and
        // 11.
        tv_ses_text_6.setText(soundList.get(SettingDB.getInstance(view.getContext()).getSetting("tv_ses_3",ses_3).getValue_int()).getName());
        tv_ses_text_7.setText(soundList.get(SettingDB.getInstance(view.getContext()).getSetting("tv_ses_5",ses_5).getValue_int()).getName());
        tv_ses_text_8.setText(soundList.get(SettingDB.getInstance(view.getContext()).getSetting("tv_ses_7",ses_7).getValue_int()).getName());
        tv_ses_text_9.setText(soundList.get(SettingDB.getInstance(view.getContext()).getSetting("tv_ses_9",ses_9).getValue_int()).getName());
        tv_ses_text_10.setText(soundList.get(SettingDB.getInstance(view.getContext()).getSetting("tv_ses_11",ses_11).getValue_int()).getName());
    }

    // ses değiştirme fonksiyonları
    public void setSes_1(int ses_1) { this.ses_1 = ses_1; }
    public void setSes_2(int ses_2) { this.ses_2 = ses_2; }
    public void setSes_3(int ses_3) { this.ses_3 = ses_3; }
    public void setSes_4(int ses_4) { this.ses_4 = ses_4; }
    public void setSes_5(int ses_5) { this.ses_5 = ses_5; }
    public void setSes_6(int ses_6) { this.ses_6 = ses_6; }
    public void setSes_7(int ses_7) { this.ses_7 = ses_7; }
    public void setSes_8(int ses_8) { this.ses_8 = ses_8; }
    public void setSes_9(int ses_9) { this.ses_9 = ses_9; }
    public void setSes_10(int ses_10) { this.ses_10 = ses_10; }
    public void setSes_11(int ses_11) { this.ses_11 = ses_11; }
}
