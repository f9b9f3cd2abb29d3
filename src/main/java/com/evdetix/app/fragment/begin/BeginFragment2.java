/*
 * Second setup screen where the user picks a country, city and town, either from a geocoded
 * address or by hand through dialog fragments. When an address is present and no town list was
 * passed in, onCreateView calls getCountries; its response calls getCities, and that response
 * calls getTown. Each step matches a server list against the address and writes the match into the
 * shared static Constants fields. The manual dialogs call back into the two setCountry overloads
 * to refill the labels and town list. The right arrow saves the Constants selection to SettingDB
 * and moves on only once a town code is set.
 */
package com.evdetix.app.fragment.begin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdetix.app.R;
import com.evdetix.app.adapter.TownAdapter;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.dataModel.TownDataModel;
import com.evdetix.app.entity.City;
import com.evdetix.app.entity.Country;
import com.evdetix.app.entity.Town;
import com.evdetix.app.fragment.begin.manuel.ManuelCityFragment;
import com.evdetix.app.fragment.begin.manuel.ManuelCountryFragment;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class BeginFragment2 extends Fragment {
    private View view;

    /**
     * Set by the constructors, or filled from getActivity() in onCreateView when the no-argument
     * constructor was used. Used for colours and adapters in the listing code.
     */
    private Activity activity;
    /**
     * One progress dialog shared by the whole country, city and town request chain. Whichever step
     * ends the chain dismisses it.
     */
    private ProgressDialog anaDialog = null;
    private RequestQueue requestQueue = null;

    private TextView tv_country;
    private TextView tv_city;
    private ListView lv_towns;

    private ManuelCountryFragment manuelCountryFragment;
    private ManuelCityFragment manuelCityFragment;

    /**
     * Each of the three lists also acts as a once-only flag: a response handler parses only while
     * its list is still null, so later responses for the same step are ignored.
     */
    private List<Country> countryList = null;
    private List<City> cityList = null;
    private List<Town> towsList = null;

    /**
     * Turkish locale for upper-casing city and town names, so 'i' becomes dotted 'İ' and 'ı'
     * becomes 'I', as Turkish spelling needs. The default locale would give a plain 'I' for 'i'.
     */
    private Locale trlocale = new Locale("tr", "TR");

    /**
     * No-argument form used when the system recreates the fragment; activity and towsList then
     * stay null until onCreateView.
     */
    public BeginFragment2() {
    }

    public BeginFragment2(Activity activity){
        this.activity = activity;
    }

    /**
     * Used when the town list is already known. Together with Constants.isFindLocation, this makes
     * onCreateView list the towns directly instead of starting any network request.
     */
    public BeginFragment2(Activity activity,List<Town> towsList) {
        this.activity = activity;
        this.towsList = towsList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null)
            requestQueue.stop();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Covers the no-argument constructor, whose activity field starts as null.
        if (activity == null)
            activity = getActivity();

        view = inflater.inflate(R.layout.fragment_begin_fragment2, container, false);

        tv_country = view.findViewById(R.id.tv_country);
        tv_city = view.findViewById(R.id.tv_city);
        lv_towns = (ListView) view.findViewById(R.id.lv_towns);

        final ImageView ivBackL = view.findViewById(R.id.iv_back_l);
        final ImageView ivBackR = view.findViewById(R.id.iv_back_r);
        final ImageView ivCountry = view.findViewById(R.id.iv_country);
        final ImageView ivCity = view.findViewById(R.id.iv_city);

        ivBackL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeginFragment1 beginFragment1 = new BeginFragment1(activity);
                getFragmentManager().beginTransaction().replace(R.id.main_container, beginFragment1).commit();
            }
        });

        ivBackR.setOnClickListener(new View.OnClickListener() {
            // A town code exists only after getTown matched the address, or after the selection
            // was otherwise stored in Constants. Without it the user gets a toast and stays on
            // this screen.
            @Override
            public void onClick(View view) {
                if(Constants.selectedTownCod != null) {
                    // Saves all six selection values under fixed keys, so the names and codes are
                    // persisted together before BeginFragment3 replaces this screen.
                    SettingDB.getInstance(view.getContext()).duzenle("selectedCountry", Constants.selectedCountry);
                    SettingDB.getInstance(view.getContext()).duzenle("selectedCountryCod", Constants.selectedCountryCod);
                    SettingDB.getInstance(view.getContext()).duzenle("selectedCity", Constants.selectedCity);
                    SettingDB.getInstance(view.getContext()).duzenle("selectedCityCod", Constants.selectedCityCod);
                    SettingDB.getInstance(view.getContext()).duzenle("selectedTown", Constants.selectedTown);
                    SettingDB.getInstance(view.getContext()).duzenle("selectedTownCod", Constants.selectedTownCod);

                    final BeginFragment3 beginFragment3 = new BeginFragment3(activity);
                    getFragmentManager().beginTransaction().replace(R.id.main_container, beginFragment3).commit();
                }else
                    Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_2), Toast.LENGTH_LONG).show();
            }
        });

        // This branch requires the constructor that takes towsList (a restored instance has none)
        // and a non-null Constants.selectedTown. Otherwise equals() throws.
        if (Constants.isFindLocation && towsList != null) {
            tv_country.setText(Constants.selectedCountry);
            tv_city.setText(Constants.selectedCity);

            // The town equal to Constants.selectedTown gets the colorWight background; every other
            // town gets colorSolukMavi.
            List<TownDataModel> dataModels = new ArrayList<TownDataModel>();

            for (int i = 0; i < towsList.size(); i++) {
                if(Constants.selectedTown.equals(towsList.get(i).getIlceAdi())){
                    dataModels.add(new TownDataModel(towsList.get(i).getIlceAdi(), towsList.get(i).getIlceAdiEn(), towsList.get(i).getIlceID(),activity.getResources().getColor(R.color.colorWight)));
                }else
                    dataModels.add(new TownDataModel(towsList.get(i).getIlceAdi(), towsList.get(i).getIlceAdiEn(), towsList.get(i).getIlceID(),activity.getResources().getColor(R.color.colorSolukMavi)));

            }

            TownAdapter townAdapter = new TownAdapter(activity, (ArrayList<TownDataModel>) dataModels);
            lv_towns.setAdapter(townAdapter);
            townAdapter.notifyDataSetChanged();

        } else if (Constants.address != null) {
            // With a geocoded address but no town list, starts the country, city and town chain,
            // which fills the labels and list as the responses arrive.
            getCountries();
        }else {
            // With neither a town list nor an address, the labels only show whatever selection is
            // already in Constants, and the town list stays empty.
            tv_country.setText(Constants.selectedCountry);
            tv_city.setText(Constants.selectedCity);
        }

        ivCountry.setOnClickListener(new View.OnClickListener() {
            // Opens the country picker as a dialog. Any earlier dialog with the same tag is
            // removed first so only one is shown, and the back stack entry lets Back close it.
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // The field keeps this instance so the first setCountry overload can dismiss it
                // later.
                manuelCountryFragment = new ManuelCountryFragment(BeginFragment2.this);

                if (fm.findFragmentByTag("ManuelCountryFragment") != null)
                    ft.remove(fm.findFragmentByTag("ManuelCountryFragment"));

                ft.addToBackStack(null);
                manuelCountryFragment.show(ft, "ManuelCountryFragment");
            }
        });

        ivCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city picker needs a country code to query, so the click is ignored until a
                // non-empty code is in Constants.
                if(Constants.selectedCountryCod != null && !Constants.selectedCountryCod.equals("")) {
                    final FragmentManager fm = getFragmentManager();
                    final FragmentTransaction ft = fm.beginTransaction();

                    manuelCityFragment = new ManuelCityFragment(BeginFragment2.this, Constants.selectedCountryCod);

                    if (fm.findFragmentByTag("ManuelCityFragment") != null)
                        ft.remove(fm.findFragmentByTag("ManuelCityFragment"));

                    ft.addToBackStack(null);
                    manuelCityFragment.show(ft, "ManuelCityFragment");
                }
            }
        });

        return view;
    }

    private void getCountries() {

        // A new dialog is created on every call. The field ends up holding only the latest one,
        // which is the one the chain dismisses.
        anaDialog = new ProgressDialog(view.getContext());
        anaDialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
        anaDialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.app_dialog_message_search_location));
        if (getActivity() != null)
            anaDialog.setIcon(getActivity().getResources().getDrawable(R.drawable.main_icon));
        anaDialog.setCanceledOnTouchOutside(false);
        anaDialog.show();

        // All requests share one RequestQueue, stopped in onDestroy.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(view.getContext());

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                Utility.getInstance(view.getContext()).getString(R.string.api_countries),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body is ignored without dismissing the dialog.
                        if (countryList == null && !response.equals("")) {

                            try {
                                // Volley decodes a body as ISO-8859-1 when the response names no
                                // charset. Turning the characters back into those same bytes and
                                // decoding them as UTF-8 restores multi-byte characters, such as
                                // Turkish letters, that were split into several Latin-1
                                // characters.
                                byte[] bytes = response.getBytes("ISO-8859-1");
                                response = new String(bytes, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Country>>() {
                            }.getType();
                            try {
                                // Parses a JSON array of countries. Malformed JSON dismisses the
                                // dialog and stops the chain here.
                                countryList = gson.fromJson(response, type);
                            } catch (JsonParseException e) {
                                anaDialog.dismiss();
                                return;
                            }

                            boolean matched = false;
                            for (Country country : countryList) {
                                // The geocoder country name is upper-cased in the default locale
                                // and has its accents removed before the exact comparison with the
                                // server name. The loop does not break, so every country that
                                // matches starts its own city request.
                                if (Constants.address != null && country.getUlkeAdi().equals(getEnglishText(Constants.address.getCountryName().toUpperCase()))) {
                                    tv_country.setText(country.getUlkeAdi());

                                    Constants.selectedCountry = country.getUlkeAdi();
                                    Constants.selectedCountryCod = country.getUlkeID();

                                    // Starts the chain country, then city, then town. The progress
                                    // dialog is dismissed when getTown succeeds, when no country or
                                    // city matches, or when any request in the chain errors.
                                    matched = true;
                                    getCities(Utility.getInstance(view.getContext()).getString(R.string.api_country) + country.getUlkeID());

                                }
                            }
                            // No match means no city request will ever dismiss the dialog, so it
                            // is closed here.
                            if (!matched)
                                anaDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                anaDialog.dismiss();
            }
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Splits accented letters into a base letter plus combining marks (NFD), then deletes the
     * marks. For example, 'Ü' becomes 'U' and 'İ' becomes 'I'. Letters with no decomposition, such
     * as 'ı', are left unchanged.
     */
    private String getEnglishText(String turkish) {

        String temp = Normalizer.normalize(turkish, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        String english = pattern.matcher(temp).replaceAll("");

        return english;
    }

    /**
     * The url is the api_country string with the country ID appended. Its response is handled like
     * the country response: re-decode, parse, match, then chain on.
     */
    private void getCities(final String url) {

        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(view.getContext());

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (cityList == null && !response.equals("")) {

                            try {
                                byte[] bytes = response.getBytes("ISO-8859-1");
                                response = new String(bytes, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            Gson gson = new Gson();

                            Type type = new TypeToken<ArrayList<City>>() {
                            }.getType();

                            try {
                                // Parses a JSON array of cities. A parse failure ends the chain,
                                // and the dialog is dismissed here.
                                cityList = gson.fromJson(response, type);
                            } catch (JsonParseException e) {
                                anaDialog.dismiss();
                                return;
                            }

                            boolean matched = false;
                            for (City city : cityList) {
                                // Compares with the address admin area upper-cased in the Turkish
                                // locale, with no accent stripping. The server city name must
                                // match it exactly, dotted capitals included. The selection is
                                // written to Constants before getTown is called.
                                if (Constants.address != null && city.getSehirAdi().equals(Constants.address.getAdminArea().toUpperCase(trlocale))) {

                                    tv_city.setText(city.getSehirAdi());

                                    Constants.selectedCity = city.getSehirAdi();
                                    Constants.selectedCityCod = city.getSehirID();

                                    matched = true;
                                    getTown(Utility.getInstance(view.getContext()).getString(R.string.api_city) + city.getSehirID());

                                }
                            }
                            // As for countries, the dialog is dismissed here when no city matched.
                            if (!matched)
                                anaDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                anaDialog.dismiss();
            }
        });

        requestQueue.add(stringRequest);
    }

    /**
     * The url is the api_city string with the city ID appended. This is the last step of the
     * chain, and on success it dismisses the dialog.
     */
    private void getTown(String url) {

        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(view.getContext());

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // If towsList was passed to the constructor, this guard skips parsing and
                        // listing, and the dialog is not dismissed.
                        if (towsList == null && !response.equals("")) {

                            try {
                                byte[] bytes = response.getBytes("ISO-8859-1");
                                response = new String(bytes, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            Gson gson = new Gson();

                            Type type = new TypeToken<ArrayList<Town>>() {
                            }.getType();

                            try {
                                towsList = gson.fromJson(response, type);
                            } catch (JsonParseException e) {
                                anaDialog.dismiss();
                                return;
                            }

                            List<TownDataModel> dataModels = new ArrayList<TownDataModel>();

                            // Rows are added only while Constants.address is non-null; without it
                            // the list stays empty. The town equal to the upper-cased sub-admin
                            // area is highlighted in colorWight, and its name and ID become the
                            // selection that the right arrow requires.
                            for (int i = 0; i < towsList.size(); i++) {
                                if (Constants.address != null) {
                                    if (Constants.address.getSubAdminArea() != null && Constants.address.getSubAdminArea().toUpperCase(trlocale).equals(towsList.get(i).getIlceAdi())) {
                                        Constants.selectedTown = towsList.get(i).getIlceAdi();
                                        Constants.selectedTownCod = towsList.get(i).getIlceID();
                                        dataModels.add(new TownDataModel(towsList.get(i).getIlceAdi(),towsList.get(i).getIlceAdiEn(), towsList.get(i).getIlceID(),activity.getResources().getColor(R.color.colorWight)));
                                    } else
                                        dataModels.add(new TownDataModel(towsList.get(i).getIlceAdi(),towsList.get(i).getIlceAdiEn(), towsList.get(i).getIlceID(),activity.getResources().getColor(R.color.colorSolukMavi)));
                                }
                            }

                            // A detached fragment has no activity, so the adapter is skipped, but
                            // the dialog is still dismissed below.
                            if (getActivity() != null) {
                                TownAdapter townAdapter = new TownAdapter(getActivity(), (ArrayList<TownDataModel>) dataModels);
                                lv_towns.setAdapter(townAdapter);
                                townAdapter.notifyDataSetChanged();
                            }

                            anaDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                anaDialog.dismiss();
            }
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Refills the screen after a manual country choice: the country name, the first city of
     * cityList, and that city's towns, all in colorSolukMavi with no highlight. cityList must be
     * non-empty, and the picker must have been opened through ivCountry so that
     * manuelCountryFragment is set before it is dismissed.
     */
    public void setCountry(Country country, List<City> cityList, List<Town> townList) {

        tv_country.setText(country.getUlkeAdi());
        tv_city.setText(cityList.get(0).getSehirAdi());

        List<TownDataModel> dataModels = new ArrayList<TownDataModel>();
        for (int i = 0; i < townList.size(); i++) {

            dataModels.add(new TownDataModel(townList.get(i).getIlceAdi(), townList.get(i).getIlceAdiEn(),  townList.get(i).getIlceID(),activity.getResources().getColor(R.color.colorSolukMavi)));

        }

        TownAdapter townAdapter = new TownAdapter(getActivity(), (ArrayList<TownDataModel>) dataModels);
        lv_towns.setAdapter(townAdapter);

        manuelCountryFragment.dismiss();
    }

    /**
     * Refills the city label and town list after a manual city choice, with every town in
     * colorSolukMavi. It dismisses manuelCityFragment, which is created only by an ivCity click,
     * so this must follow a click that opened the city picker.
     */
    public void setCountry(City city, List<Town> townList) {

        tv_city.setText(city.getSehirAdi());

        List<TownDataModel> dataModels = new ArrayList<TownDataModel>();
        for (int i = 0; i < townList.size(); i++) {

            dataModels.add(new TownDataModel(townList.get(i).getIlceAdi(), townList.get(i).getIlceAdiEn(),  townList.get(i).getIlceID(),activity.getResources().getColor(R.color.colorSolukMavi)));

        }

        TownAdapter townAdapter = new TownAdapter(getActivity(), (ArrayList<TownDataModel>) dataModels);
        lv_towns.setAdapter(townAdapter);

        manuelCityFragment.dismiss();
    }
}
