/*
 * Builds the reading screen's data from the raw kuran JSON and shows it in a ViewPager.
 * onCreateView parses every KuranAyet and groups consecutive ayets three ways, into Sayfa, Sure
 * and Cuz lists. It loads the chosen meal files from the external cache and picks one grouping
 * from the saved "kuran_view" setting to build the pager adapter. The lists live in public static
 * fields, so they outlive this instance and are rebuilt on each onCreateView. setSurePage stores a
 * pager index that onResume applies later.
 */
package com.evdetix.app.fragment.kuran;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.adapter.ViewPagerFragmentArapter;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.json.KuranAyet;
import com.evdetix.app.entity.json.KuranMeal;
import com.evdetix.app.entity.json.KuranMealConfig;
import com.evdetix.app.entity.kuran.Cuz;
import com.evdetix.app.entity.kuran.Sayfa;
import com.evdetix.app.entity.kuran.Sure;
import com.evdetix.app.enums.KuranView;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class KuranMainFragment extends Fragment {
    private View view;
    private ViewPager vp_kuran;
    private ViewPagerFragmentArapter viewPagerFragmentArapter;
    private int position;

    public ViewPager getVp_kuran() {
        return vp_kuran;
    }

    /**
     * Parsed from the raw kuran_meal resource on every onCreateView; nothing else in this class
     * reads it.
     */
    public static List<KuranMealConfig> kuranMealConfigList;

    /**
     * Each of these three lists is set before the adapter is built, because the adapter
     * constructors take them as arguments.
     */
    public static List<Sure> sureList;
    public static List<Cuz> cuzList;
    public static List<Sayfa> sayfaList;
    /**
     * Positions decoded from the "kuran_mealler_positions" setting. If the setting is empty, the
     * static field is not reset: it keeps its earlier value, which is null on first use.
     */
    public static List<Integer> mealIntegerList;
    /**
     * Holds one inner list per meal file that was found and not empty, in mealIntegerList order. A
     * skipped file shifts every later entry down, so indices here need not match mealIntegerList.
     */
    public static List<List<KuranMeal>> allSelectedKuranMealList;


    public static boolean isOpen = true;
    public static boolean selectedAyet = false;
    public static int selectedAyetRow;
    public static int temaValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_kuran_main, container, false);
        vp_kuran = view.findViewById(R.id.vp_kuran);

        Gson gson = new Gson();
        // The whole ayet list is parsed here and is only used to derive the three groupings below.
        List<KuranAyet> mainkuranAyetList = gson.fromJson(Utility.getInstance(view.getContext()).convertJsonData(getResources().openRawResource(R.raw.kuran)), new TypeToken<ArrayList<KuranAyet>>() {
        }.getType());
        kuranMealConfigList = gson.fromJson(Utility.getInstance(view.getContext()).convertJsonData(view.getContext().getResources().openRawResource(R.raw.kuran_meal)), new TypeToken<ArrayList<KuranMealConfig>>() {
        }.getType());

        // All three groupings are built whatever the view setting is, so the static lists are
        // filled for any view type.
        sayfaList = getSayfaList(mainkuranAyetList);
        sureList = getSureList(mainkuranAyetList);
        cuzList = getCuzList(mainkuranAyetList);
        // This must run after view is assigned, because it reads view.getContext().
        setAllSelectedKuranList();

        SettingDB kuranViewDB = SettingDB.getInstance(view.getContext());
        // A missing "kuran_view" setting falls back to 1, the Sayfa view.
        int viewType = kuranViewDB.getSetting("kuran_view", 1).getValue_int();

        // 1 selects Sayfa, 2 Sure and 3 Cuz. The three adapter constructors are told apart only by
        // the order of their arguments.
        switch (viewType) {
            case 1:
                viewPagerFragmentArapter = new ViewPagerFragmentArapter(vp_kuran, KuranView.SAYFA, getChildFragmentManager(), this, sayfaList);
                break;
            case 2:
                viewPagerFragmentArapter = new ViewPagerFragmentArapter(vp_kuran, KuranView.SURE, getChildFragmentManager(), sureList, this);
                break;
            case 3:
                viewPagerFragmentArapter = new ViewPagerFragmentArapter(vp_kuran, KuranView.CUZ, cuzList, getChildFragmentManager(), this);
                break;
        }

        vp_kuran.setAdapter(viewPagerFragmentArapter);

        return view;
    }

    /**
     * Reads the saved meal positions, then loads one cached JSON file per position into
     * allSelectedKuranMealList, which is rebuilt empty on every call.
     */
    private void setAllSelectedKuranList() {
        Gson gson = new Gson();
        SettingDB settingDB = SettingDB.getInstance(view.getContext());
        String kuranMeallerPositions = settingDB.getSetting("kuran_mealler_positions", "").getValue_str();
        // An empty string means no meal positions have been saved, so nothing is parsed.
        if (!kuranMeallerPositions.equals("")) {
            mealIntegerList = gson.fromJson(kuranMeallerPositions, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }

        allSelectedKuranMealList = new ArrayList<>();
        if (mealIntegerList != null) {
            for (int i = 0; i < mealIntegerList.size(); i++) {
                // Files are named by position plus one, so position 0 reads "KuranMeal/1.json" and
                // position 4 reads "KuranMeal/5.json".
                File gpxfile = new File(view.getContext().getExternalCacheDir(), "KuranMeal/" + (mealIntegerList.get(i) + 1) + ".json");
                try {
                    if (gpxfile.exists()) {
                        String str;

                        StringBuilder sb = new StringBuilder();
                        // try-with-resources closes the reader even when a read fails. Each line
                        // is joined back with "\n" before parsing.
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(gpxfile)))) {
                            while ((str = br.readLine()) != null) {
                                sb.append(str).append("\n");
                            }
                        }

                        // A file that exists but is empty adds no entry.
                        if (!sb.toString().equals("")) {
                            Type type = new TypeToken<ArrayList<KuranMeal>>() {
                            }.getType();
                            List<KuranMeal> list = gson.fromJson(sb.toString(), type);
                            allSelectedKuranMealList.add(list);
                        }
                    }
                } catch (Exception e) {
                    // A read or parse failure skips only this file, and the loop goes on to the
                    // next position.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // position is 0 unless setSurePage ran before this resume, so the pager otherwise opens at
        // its first item.
        vp_kuran.setCurrentItem(position);
        this.viewPagerFragmentArapter.notifyDataSetChanged();
    }

    /**
     * Walks the ayets in order and starts a new group whenever getSureno differs from the previous
     * value. For sure numbers 1,1,2 the group [a0,a1] is closed on reaching a2, and a2 starts the
     * next group. Equal values that are not adjacent form separate groups. A value that
     * Integer.valueOf cannot parse throws.
     */
    private List<Sure> getSureList(List<KuranAyet> KuranAyetList) {
        List<Sure> sureList = new ArrayList<>();
        List<KuranAyet> kuranAyetInnerList = new ArrayList<>();
        int sure = 1;
        for (int i = 0; i < KuranAyetList.size(); i++) {
            if (sure == Integer.valueOf(KuranAyetList.get(i).getSureno())) {
                kuranAyetInnerList.add(KuranAyetList.get(i));
            } else {
                sure = Integer.valueOf(KuranAyetList.get(i).getSureno());
                sureList.add(new Sure(kuranAyetInnerList));
                kuranAyetInnerList = new ArrayList<>();
                kuranAyetInnerList.add(KuranAyetList.get(i));
            }

            // The last open group is added only when the final ayet's number is 114. If the data
            // ends on any other value, its trailing ayets are not added.
            if (i + 1 == KuranAyetList.size() && sure == 114) {
                sureList.add(new Sure(kuranAyetInnerList));
            }
        }

        return sureList;
    }

    /**
     * Follows the same grouping as getSureList, keyed on getCuz and starting from 1.
     */
    private List<Cuz> getCuzList(List<KuranAyet> KuranAyetList) {
        List<Cuz> cuzList = new ArrayList<>();
        List<KuranAyet> kuranAyetInnerList = new ArrayList<>();
        int cuz = 1;
        for (int i = 0; i < KuranAyetList.size(); i++) {
            if (cuz == Integer.valueOf(KuranAyetList.get(i).getCuz())) {
                kuranAyetInnerList.add(KuranAyetList.get(i));
            } else {
                cuz = Integer.valueOf(KuranAyetList.get(i).getCuz());
                cuzList.add(new Cuz(kuranAyetInnerList));
                kuranAyetInnerList = new ArrayList<>();
                kuranAyetInnerList.add(KuranAyetList.get(i));
            }

            // As with sures, the last group is added only when the final ayet's cuz is 30.
            if (i + 1 == KuranAyetList.size() && cuz == 30) {
                cuzList.add(new Cuz(kuranAyetInnerList));
            }
        }

        return cuzList;
    }

    private List<Sayfa> getSayfaList(List<KuranAyet> KuranAyetList) {
        List<Sayfa> sayfaList = new ArrayList<>();
        List<KuranAyet> kuranAyetInnerList = new ArrayList<>();
        // The counter starts at 0, so an ayet whose sayfa is 1 differs at once and closes the
        // still-empty group. The list therefore begins with an empty Sayfa.
        int sayfa = 0;
        for (int i = 0; i < KuranAyetList.size(); i++) {
            if (sayfa == Integer.valueOf(KuranAyetList.get(i).getSayfa())) {
                kuranAyetInnerList.add(KuranAyetList.get(i));
            } else {
                sayfa = Integer.valueOf(KuranAyetList.get(i).getSayfa());
                sayfaList.add(new Sayfa(kuranAyetInnerList));
                kuranAyetInnerList = new ArrayList<>();
                kuranAyetInnerList.add(KuranAyetList.get(i));
            }

            // The last page group is added only when the final ayet's sayfa is 604.
            if (i + 1 == KuranAyetList.size() && sayfa == 604) {
                sayfaList.add(new Sayfa(kuranAyetInnerList));
            }
        }

        return sayfaList;
    }

    /**
     * Only stores the index. The pager moves to it on the next onResume.
     */
    public void setSurePage(int position) {
        this.position = position;
    }

}
