package com.evdetix.app.constants;

import android.location.Address;

import com.evdetix.app.entity.Vakit;
import com.evdetix.app.entity.json.Ayet;
import com.evdetix.app.entity.json.Hadis;
import com.evdetix.app.entity.json.Ilmihal;
import com.evdetix.app.entity.json.KizErkekIsim;

import java.util.List;

/**
 * The state the screens share while the app runs: the chosen place (its names and codes), the
 * town picked while the location is being changed, the geocoder's address, whether the place was
 * picked by hand, the stored prayer times and the day's content lists.
 */
public class Constants {
    public static String selectedCountry, selectedCountryCod;
    public static String selectedCity, selectedCityCod;
    public static String selectedTown, selectedTownCod;
    public static String newSelectedTown, newSelectedTownCod;
    public static Address address;
    public static boolean isFindLocation;
    public static List<Vakit> vakitList;
    public static List<Ayet> ayetList;
    public static List<Hadis> hadisList;
    public static List<Ilmihal> ilmihalList;
    public static List<KizErkekIsim> kizErkekIsimList;
}
