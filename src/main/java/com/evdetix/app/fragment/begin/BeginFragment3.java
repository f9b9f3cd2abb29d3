/*
 * Shows the last setup screen: switches, minute offsets and alarm sounds for the fajr (imsak),
 * sunrise (gunes), noon (ogle), afternoon (ikindi), evening (aksam) and night (yatsi) time slots,
 * then saves them. onCreateView inflates the layout and loads the Sound list from a raw JSON
 * resource. It then shows the saved minute offsets and wires the back button, the confirm button
 * and, through init(), the popup and sound-picker listeners. Choosing a minute from a popup writes
 * that setting at once. Sound choices live only in the ses_N fields until confirm, when every
 * switch, offset and sound index goes to SettingDB and the activity finishes. onResume refreshes
 * the sound names from the ses_N indexes, so a choice made in SesSoundSelectFragment appears when
 * the user comes back.
 */
package com.evdetix.app.fragment.begin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Sound;
import com.evdetix.app.fragment.ayarlar.SesSoundSelectFragment;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BeginFragment3 extends Fragment {


    private View view;

    /**
     * Positions in soundList for the eleven sound slots, starting from these fixed defaults rather
     * than from SettingDB. onResume calls soundList.get on each, so every value must be a valid
     * index into the list parsed from R.raw.sesler, or an IndexOutOfBoundsException is thrown.
     */
    private int ses_1 = 7;
    private int ses_2 = 4;
    private int ses_3 = 4;
    private int ses_4 = 6;
    private int ses_5 = 4;
    private int ses_6 = 6;
    private int ses_7 = 4;
    private int ses_8 = 6;
    private int ses_9 = 4;
    private int ses_10 = 6;
    private int ses_11 = 4;

    private ImageView iv_back_l;
    private ImageView iv_check;

    private Switch sw_vaktinde_1;
    private Switch sw_vaktinde_once_2;
    private Switch sw_gunese_3;
    private Switch sw_vaktinde_4;
    private Switch sw_vaktinde_once_5;
    private Switch sw_vaktinde_6;
    private Switch sw_vaktinde_once_7;
    private Switch sw_vaktinde_8;
    private Switch sw_vaktinde_once_9;
    private Switch sw_vaktinde_10;
    private Switch sw_vaktinde_once_11;

    private TextView tv_dakika_2;
    private TextView tv_dakika_3;
    private TextView tv_dakika_5;
    private TextView tv_dakika_7;
    private TextView tv_dakika_9;
    private TextView tv_dakika_11;

    private TextView tv_ses_degistir_1;
    private TextView tv_ses_degistir_2;
    private TextView tv_ses_degistir_3;
    private TextView tv_ses_degistir_4;
    private TextView tv_ses_degistir_5;
    private TextView tv_ses_degistir_6;
    private TextView tv_ses_degistir_7;
    private TextView tv_ses_degistir_8;
    private TextView tv_ses_degistir_9;
    private TextView tv_ses_degistir_10;
    private TextView tv_ses_degistir_11;

    private TextView tv_ses_1;
    private TextView tv_ses_2;
    private TextView tv_ses_3;
    private TextView tv_ses_4;
    private TextView tv_ses_5;
    private TextView tv_ses_6;
    private TextView tv_ses_7;
    private TextView tv_ses_8;
    private TextView tv_ses_9;
    private TextView tv_ses_10;
    private TextView tv_ses_11;

    /**
     * Parsed again in each onCreateView, and read by onResume to turn the ses_N indexes into
     * display names.
     */
    private List<Sound> soundList;

    private Activity activity;

    /**
     * Used when the caller already has the host activity. The public no-arg constructor below is
     * the one the framework can use to recreate the fragment; activity is then null until
     * onCreateView fills it from getActivity().
     */
    BeginFragment3(Activity activity) {
        this.activity = activity;
    }

    public BeginFragment3() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_begin_fragment3, container, false);
        // Fallback for the no-arg constructor, so the back and confirm handlers always get an
        // activity to pass on or finish.
        if (activity == null) activity = getActivity();

        iv_back_l = view.findViewById(R.id.iv_back_l);
        iv_check = view.findViewById(R.id.iv_check);

        sw_vaktinde_1 = view.findViewById(R.id.sw_vaktinde_1);
        sw_vaktinde_once_2 = view.findViewById(R.id.sw_vaktinde_once_2);
        sw_gunese_3 = view.findViewById(R.id.sw_gunese_3);
        sw_vaktinde_4 = view.findViewById(R.id.sw_vaktinde_4);
        sw_vaktinde_once_5 = view.findViewById(R.id.sw_vaktinde_once_5);
        sw_vaktinde_6 = view.findViewById(R.id.sw_vaktinde_6);
        sw_vaktinde_once_7 = view.findViewById(R.id.sw_vaktinde_once_7);
        sw_vaktinde_8 = view.findViewById(R.id.sw_vaktinde_8);
        sw_vaktinde_once_9 = view.findViewById(R.id.sw_vaktinde_once_9);
        sw_vaktinde_10 = view.findViewById(R.id.sw_vaktinde_10);
        sw_vaktinde_once_11 = view.findViewById(R.id.sw_vaktinde_once_11);

        tv_dakika_2 = view.findViewById(R.id.tv_dakika_2);
        tv_dakika_3 = view.findViewById(R.id.tv_dakika_3);
        tv_dakika_5 = view.findViewById(R.id.tv_dakika_5);
        tv_dakika_7 = view.findViewById(R.id.tv_dakika_7);
        tv_dakika_9 = view.findViewById(R.id.tv_dakika_9);
        tv_dakika_11 = view.findViewById(R.id.tv_dakika_11);

        tv_ses_degistir_1 = view.findViewById(R.id.tv_ses_degistir_1);
        tv_ses_degistir_2 = view.findViewById(R.id.tv_ses_degistir_2);
        tv_ses_degistir_3 = view.findViewById(R.id.tv_ses_degistir_3);
        tv_ses_degistir_4 = view.findViewById(R.id.tv_ses_degistir_4);
        tv_ses_degistir_5 = view.findViewById(R.id.tv_ses_degistir_5);
        tv_ses_degistir_6 = view.findViewById(R.id.tv_ses_degistir_6);
        tv_ses_degistir_7 = view.findViewById(R.id.tv_ses_degistir_7);
        tv_ses_degistir_8 = view.findViewById(R.id.tv_ses_degistir_8);
        tv_ses_degistir_9 = view.findViewById(R.id.tv_ses_degistir_9);
        tv_ses_degistir_10 = view.findViewById(R.id.tv_ses_degistir_10);
        tv_ses_degistir_11 = view.findViewById(R.id.tv_ses_degistir_11);

        tv_ses_1 = view.findViewById(R.id.tv_ses_1);
        tv_ses_2 = view.findViewById(R.id.tv_ses_2);
        tv_ses_3 = view.findViewById(R.id.tv_ses_3);
        tv_ses_4 = view.findViewById(R.id.tv_ses_4);
        tv_ses_5 = view.findViewById(R.id.tv_ses_5);
        tv_ses_6 = view.findViewById(R.id.tv_ses_6);
        tv_ses_7 = view.findViewById(R.id.tv_ses_7);
        tv_ses_8 = view.findViewById(R.id.tv_ses_8);
        tv_ses_9 = view.findViewById(R.id.tv_ses_9);
        tv_ses_10 = view.findViewById(R.id.tv_ses_10);
        tv_ses_11 = view.findViewById(R.id.tv_ses_11);


        // Reads the whole raw resource into a string and lets Gson build an ArrayList<Sound>
        // through a TypeToken. List order sets the meaning of every ses_N index.
        String json = Utility.getInstance(view.getContext()).convertJsonData(getResources().openRawResource(R.raw.sesler));
        Gson gson = new Gson();
        soundList = gson.fromJson(json, new TypeToken<ArrayList<Sound>>() {
        }.getType());


        // The back arrow clears Constants.isFindLocation and then swaps in a new BeginFragment2.
        // It does not add to the back stack, so this fragment and its unsaved sound choices are
        // dropped.
        iv_back_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.isFindLocation = false;
                BeginFragment2 beginFragment2 = new BeginFragment2(activity);
                getFragmentManager().beginTransaction().replace(R.id.main_container, beginFragment2).commit();
            }
        });


        // veriler
        tv_dakika_2.setText(getSure(SettingDB.getInstance(view.getContext()).getSetting("gunes", 30).getValue_int()));
        // Each offset view shows the stored value for its key, using the second argument as the
        // default when nothing is stored. getSure turns the number into text. The text must keep
        // getSure's "number space unit" form, because the confirm handler parses it back.
        tv_dakika_3.setText(getSure(SettingDB.getInstance(view.getContext()).getSetting("imsak", 45).getValue_int()));
        tv_dakika_5.setText(getSure(SettingDB.getInstance(view.getContext()).getSetting("ogle", 45).getValue_int()));
        tv_dakika_7.setText(getSure(SettingDB.getInstance(view.getContext()).getSetting("ikindi", 45).getValue_int()));
        tv_dakika_9.setText(getSure(SettingDB.getInstance(view.getContext()).getSetting("aksam", 45).getValue_int()));
        tv_dakika_11.setText(getSure(SettingDB.getInstance(view.getContext()).getSetting("yatsi", 45).getValue_int()));


        // Confirm writes every setting in one pass and then closes the host activity: firstOpen is
        // set to 0, each switch is stored as 1 or 0, each offset is parsed back from its label,
        // and each sound slot's index is stored.
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingDB.getInstance(v.getContext()).duzenle("firstOpen", 0);
                SettingDB.getInstance(v.getContext()).duzenle("vaktinde_sabah", getIntConvertBoolean(sw_vaktinde_1.isChecked()));
                SettingDB.getInstance(v.getContext()).duzenle("vaktinde_once_sabah", getIntConvertBoolean(sw_vaktinde_once_2.isChecked()));
                SettingDB.getInstance(v.getContext()).duzenle("gunesten_once", getIntConvertBoolean(sw_gunese_3.isChecked()));
                SettingDB.getInstance(v.getContext()).duzenle("vaktinde_ogle", getIntConvertBoolean(sw_vaktinde_4.isChecked()));
                SettingDB.getInstance(v.getContext()).duzenle("vaktinde_once_ogle", getIntConvertBoolean(sw_vaktinde_once_5.isChecked()));
                SettingDB.getInstance(v.getContext()).duzenle("vaktinde_ikindi", getIntConvertBoolean(sw_vaktinde_6.isChecked()));
                SettingDB.getInstance(v.getContext()).duzenle("vaktinde_once_ikindi", getIntConvertBoolean(sw_vaktinde_once_7.isChecked()));
                SettingDB.getInstance(v.getContext()).duzenle("vaktinde_aksam", getIntConvertBoolean(sw_vaktinde_8.isChecked()));
                SettingDB.getInstance(v.getContext()).duzenle("vaktinde_once_aksam", getIntConvertBoolean(sw_vaktinde_once_9.isChecked()));
                SettingDB.getInstance(v.getContext()).duzenle("vaktinde_yatsi", getIntConvertBoolean(sw_vaktinde_10.isChecked()));
                SettingDB.getInstance(v.getContext()).duzenle("vaktinde_once_yatsi", getIntConvertBoolean(sw_vaktinde_once_11.isChecked()));

                // Offsets are taken from the visible text, not from a field. A label showing "1
                // hours" is saved as 1, matching what the popup stores for its one-hour item.
                SettingDB.getInstance(v.getContext()).duzenle("gunes", getConverterDk(tv_dakika_2.getText().toString()));
                SettingDB.getInstance(v.getContext()).duzenle("imsak", getConverterDk(tv_dakika_3.getText().toString()));
                SettingDB.getInstance(v.getContext()).duzenle("ogle", getConverterDk(tv_dakika_5.getText().toString()));
                SettingDB.getInstance(v.getContext()).duzenle("ikindi", getConverterDk(tv_dakika_7.getText().toString()));
                SettingDB.getInstance(v.getContext()).duzenle("aksam", getConverterDk(tv_dakika_9.getText().toString()));
                SettingDB.getInstance(v.getContext()).duzenle("yatsi", getConverterDk(tv_dakika_11.getText().toString()));


                // These are the indexes currently held in ses_N: the defaults, or values set
                // through the setSes_N setters.
                SettingDB.getInstance(v.getContext()).duzenle("tv_ses_1", ses_1);
                SettingDB.getInstance(v.getContext()).duzenle("tv_ses_2", ses_2);
                SettingDB.getInstance(v.getContext()).duzenle("tv_ses_3", ses_3);
                SettingDB.getInstance(v.getContext()).duzenle("tv_ses_4", ses_4);
                SettingDB.getInstance(v.getContext()).duzenle("tv_ses_5", ses_5);
                SettingDB.getInstance(v.getContext()).duzenle("tv_ses_6", ses_6);
                SettingDB.getInstance(v.getContext()).duzenle("tv_ses_7", ses_7);
                SettingDB.getInstance(v.getContext()).duzenle("tv_ses_8", ses_8);
                SettingDB.getInstance(v.getContext()).duzenle("tv_ses_9", ses_9);
                SettingDB.getInstance(v.getContext()).duzenle("tv_ses_10", ses_10);
                SettingDB.getInstance(v.getContext()).duzenle("tv_ses_11", ses_11);
                // Ends the whole host activity, not just this fragment; it uses the activity from
                // the constructor or from getActivity().
                activity.finish();
            }
        });


        //Init
        init();


        return view;
    }

    /**
     * Maps a stored offset to its label; 1 is the one-hour value and the others are minutes. The
     * default label shares the 45 branch, so any other number, such as 0 or 60, is shown as "45"
     * plus the minute string, and confirm will then save 45.
     */
    private String getSure(int i) {
        switch (i) {
            case 1:
                return "1 " + Utility.getInstance(view.getContext()).getString(R.string.hours);
            case 5:
                return "5 " + Utility.getInstance(view.getContext()).getString(R.string.minute);
            case 10:
                return "10 " + Utility.getInstance(view.getContext()).getString(R.string.minute);
            case 15:
                return "15 " + Utility.getInstance(view.getContext()).getString(R.string.minute);
            case 20:
                return "20 " + Utility.getInstance(view.getContext()).getString(R.string.minute);
            case 25:
                return "25 " + Utility.getInstance(view.getContext()).getString(R.string.minute);
            case 30:
                return "30 " + Utility.getInstance(view.getContext()).getString(R.string.minute);
            default:
            case 45:
                return "45 " + Utility.getInstance(view.getContext()).getString(R.string.minute);
        }
    }

    /**
     * Reads the number from a label made by getSure or the popup. It takes the first two
     * characters and trims them, so "5 min..." gives "5 " and then 5, "45 min..." gives 45, and "1
     * hours" gives 1. The text must be at least two characters long with a number at the start, or
     * substring or Integer.valueOf throws. Parsed values outside the known set are saved as 45.
     */
    private int getConverterDk(String time) {
        int value = Integer.valueOf(time.substring(0, 2).trim());

        switch (value) {
            case 1:
                return 1;
            case 5:
                return 5;
            case 10:
                return 10;
            case 15:
                return 15;
            case 20:
                return 20;
            case 25:
                return 25;
            case 30:
                return 30;
            default:
            case 45:
                return 45;

        }

    }

    /**
     * Called once per onCreateView, after the views are bound. Each offset label is paired with
     * the SettingDB key its popup writes to. Each sound-change label is paired with its slot
     * number 1 to 11, which startFragment passes on.
     */
    private void init() {
        tv_dakika_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupDakika(tv_dakika_2, "gunes");
            }
        });
        tv_dakika_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupDakika(tv_dakika_3, "imsak");
            }
        });
        tv_dakika_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupDakika(tv_dakika_5, "ogle");
            }
        });
        tv_dakika_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupDakika(tv_dakika_7, "ikindi");
            }
        });
        tv_dakika_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupDakika(tv_dakika_9, "aksam");
            }
        });

        tv_dakika_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupDakika(tv_dakika_11, "yatsi");
            }
        });


        tv_ses_degistir_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(1);
            }
        });
        tv_ses_degistir_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(2);
            }
        });
        tv_ses_degistir_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(3);
            }
        });
        tv_ses_degistir_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(4);
            }
        });
        tv_ses_degistir_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(5);
            }
        });
        tv_ses_degistir_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(6);
            }
        });
        tv_ses_degistir_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(7);
            }
        });
        tv_ses_degistir_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(8);
            }
        });
        tv_ses_degistir_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(9);
            }
        });
        tv_ses_degistir_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(10);
            }
        });
        tv_ses_degistir_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(11);
            }
        });


    }


    /**
     * Runs every time the fragment resumes, including the return from SesSoundSelectFragment
     * through the back stack. That is when a newly set ses_N index first shows up. A trailing
     * space is added to each name.
     */
    @Override
    public void onResume() {
        super.onResume();
        tv_ses_1.setText(soundList.get(ses_1).getName() + " ");
        tv_ses_2.setText(soundList.get(ses_2).getName() + " ");
        tv_ses_3.setText(soundList.get(ses_3).getName() + " ");
        tv_ses_4.setText(soundList.get(ses_4).getName() + " ");
        tv_ses_5.setText(soundList.get(ses_5).getName() + " ");
        tv_ses_6.setText(soundList.get(ses_6).getName() + " ");
        tv_ses_7.setText(soundList.get(ses_7).getName() + " ");
        tv_ses_8.setText(soundList.get(ses_8).getName() + " ");
        tv_ses_9.setText(soundList.get(ses_9).getName() + " ");
        tv_ses_10.setText(soundList.get(ses_10).getName() + " ");
        tv_ses_11.setText(soundList.get(ses_11).getName() + " ");


    }

    /**
     * Replaces this fragment in main_container with the sound picker and adds the step to the back
     * stack, so going back brings this same instance and its ses_N fields back. The picker is
     * given true, this fragment and the slot number i.
     */
    private void startFragment(int i) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The picker holds a reference to this fragment and the slot, which lets it reach the
        // public setSes_N setters.
        SesSoundSelectFragment mSelectFragment = new SesSoundSelectFragment(true, this, i);
        transaction.replace(R.id.main_container, mSelectFragment, "SesSoundSelectFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Opens a minute menu anchored on the tapped label. Any choice updates that label and writes
     * the value to SettingDB under the key ad right away, before confirm. The offsets therefore
     * survive the view being rebuilt after a trip to the sound picker.
     */
    private void setPopupDakika(final TextView textView, final String ad) {
        PopupMenu popup = new PopupMenu(view.getContext(), textView);
        popup.getMenuInflater().inflate(R.menu.popup_dakika, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every branch below sets dakika, so the initial 0 is never what gets stored.
                int dakika = 0;
                switch (item.getItemId()) {
                    case R.id.item_5:
                        textView.setText(5 + " " + Utility.getInstance(view.getContext()).getString(R.string.minute));
                        dakika = 5;
                        break;
                    case R.id.item_10:
                        textView.setText(10 + " " + Utility.getInstance(view.getContext()).getString(R.string.minute));
                        dakika = 10;
                        break;
                    case R.id.item_15:
                        textView.setText(15 + " " + Utility.getInstance(view.getContext()).getString(R.string.minute));
                        dakika = 15;
                        break;
                    case R.id.item_20:
                        textView.setText(20 + " " + Utility.getInstance(view.getContext()).getString(R.string.minute));
                        dakika = 20;
                        break;
                    case R.id.item_25:
                        textView.setText(25 + " " + Utility.getInstance(view.getContext()).getString(R.string.minute));
                        dakika = 25;
                        break;
                    case R.id.item_30:
                        textView.setText(30 + " " + Utility.getInstance(view.getContext()).getString(R.string.minute));
                        dakika = 30;
                        break;
                    // There is no break here: after the 45 label is set, control falls into
                    // default, which stores 45. A menu id not listed here also stores 45 but
                    // leaves the label unchanged.
                    case R.id.item_45:
                        textView.setText(45 + " " + Utility.getInstance(view.getContext()).getString(R.string.minute));
                    default:
                        dakika = 45;
                        break;
                    // The one-hour item is stored as 1 and shown with the hours string, the same
                    // pairing getSure and getConverterDk expect.
                    case R.id.item_60:
                        textView.setText(1 + " " + Utility.getInstance(view.getContext()).getString(R.string.hours));
                        dakika = 1;
                        break;
                }

                SettingDB.getInstance(view.getContext()).duzenle(ad, dakika);
                return true;
            }
        });

        popup.show();
    }


    /**
     * Each setter only stores an index; the matching name label is updated on the next onResume,
     * and the value reaches SettingDB only when confirm is pressed. The index must fit within
     * soundList.
     */
    public void setSes_1(int ses_1) {
        this.ses_1 = ses_1;
    }

    public void setSes_2(int ses_2) {
        this.ses_2 = ses_2;
    }

    public void setSes_3(int ses_3) {
        this.ses_3 = ses_3;
    }

    public void setSes_4(int ses_4) {
        this.ses_4 = ses_4;
    }

    public void setSes_5(int ses_5) {
        this.ses_5 = ses_5;
    }

    public void setSes_6(int ses_6) {
        this.ses_6 = ses_6;
    }

    public void setSes_7(int ses_7) {
        this.ses_7 = ses_7;
    }

    public void setSes_8(int ses_8) {
        this.ses_8 = ses_8;
    }

    public void setSes_9(int ses_9) {
        this.ses_9 = ses_9;
    }

    public void setSes_10(int ses_10) {
        this.ses_10 = ses_10;
    }

    public void setSes_11(int ses_11) {
        this.ses_11 = ses_11;
    }

    /**
     * SettingDB stores these flags as ints, so true becomes 1 and false becomes 0.
     */
    private int getIntConvertBoolean(boolean i) {
        if (i) return 1;
        else return 0;
    }

}
