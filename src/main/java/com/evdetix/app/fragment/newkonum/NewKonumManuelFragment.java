/*
 * Lets the user pick a country, then a city, then a town from three cascading spinners filled by
 * HTTP GET requests, and stores each pick in static fields of Constants. Loading the countries
 * picks the first one and fetches its cities. Loading the cities picks the first city and fetches
 * its towns, and a spinner choice by the user restarts that chain from its own level. Each level's
 * parsed entity list and its name list share one order, so a spinner position indexes both. The
 * check button moves on to NewKonumEndFragment only once a town name and ID are set, and the back
 * button clears every pick before returning to NewKonumStartFragment.
 */
package com.evdetix.app.fragment.newkonum;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdetix.app.R;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.entity.City;
import com.evdetix.app.entity.Country;
import com.evdetix.app.entity.Town;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewKonumManuelFragment extends Fragment {

    private ImageView iv_back_l;
    private ImageView iv_check;
    private View view;
    private Spinner spiner_country;
    /**
     * Each adapter wraps its matching name list object itself, so the code refreshes a spinner by
     * clearing and refilling that list and calling notifyDataSetChanged, never by assigning a new
     * list.
     */
    private ArrayAdapter<String> adapterCountry;
    private List<String> getCountryList = new ArrayList<>();

    private ArrayAdapter<String> adapterCity;
    private List<String> getCityList = new ArrayList<String>();
    private Spinner spiner_city;

    private ArrayAdapter<String> adapterTown;
    private List<String> getTownList = new ArrayList<String>();
    private Spinner spiner_town;

    /**
     * Parsed server data, null until the first response arrives; entry i matches spinner position
     * i because each name list is built from these lists in the same order.
     */
    private List<Country> countryList = null;
    private List<City> cityList = null;
    private List<Town> towsList = null;

    /**
     * Used for the request queue, string lookups in the response callbacks and toasts; set by the
     * one-argument constructor, or from getActivity in onCreateView when the no-argument
     * constructor was used.
     */
    private Activity activity;

    /**
     * Android recreates fragments through this constructor, which leaves activity null until
     * onCreateView fills it.
     */
    public NewKonumManuelFragment() {
    }

    public NewKonumManuelFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_konum_manuel, container, false);
        if (activity == null) {
            activity = getActivity();
        }

        spiner_country = (Spinner) view.findViewById(R.id.spiner_country);
        spiner_city = (Spinner) view.findViewById(R.id.spiner_city);
        spiner_town = (Spinner) view.findViewById(R.id.spiner_town);
        iv_back_l = (ImageView) view.findViewById(R.id.iv_back_l);
        iv_check = (ImageView) view.findViewById(R.id.iv_check);

        // Adapters are attached while their lists are still empty; the spinners fill in once the
        // requests started below answer.
        adapterTown = new ArrayAdapter<String>(view.getContext(), R.layout.simple_spinner_item, getTownList);
        adapterTown.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spiner_town.setAdapter(adapterTown);

        adapterCity = new ArrayAdapter<String>(view.getContext(), R.layout.simple_spinner_item, getCityList);
        adapterCity.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spiner_city.setAdapter(adapterCity);

        adapterCountry = new ArrayAdapter<String>(view.getContext(), R.layout.simple_spinner_item, getCountryList);
        adapterCountry.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spiner_country.setAdapter(adapterCountry);

        // ülke listesini yükle
        new getBackTask1().execute();

        // A new country invalidates the city and town picks, so all four are cleared before the
        // new country is stored. They stay null until the city and town requests answer, which
        // keeps the check button from accepting a town of the old country.
        spiner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // An entry with a null ID is treated as not selectable and leaves every pick
                // unchanged.
                if (countryList.get(i).getUlkeID() != null){
                    Constants.selectedCity = null;
                    Constants.selectedCityCod = null;
                    Constants.selectedTown = null;
                    Constants.selectedTownCod = null;
                    Constants.selectedCountry=countryList.get(i).getUlkeAdi();
                    Constants.selectedCountryCod=countryList.get(i).getUlkeID();
                    // seçilen ülkenin şehirlerini yükle
                    new getBackTask2().execute(
                            Utility.getInstance(view.getContext()).getString(R.string.api_country) + countryList.get(i).getUlkeID()
                    );
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The country stays the same here, so only the town picks are cleared; the URL is the
        // api_city string followed by the city ID, the same form getBackTask3 compares against.
        spiner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (cityList.get(i).getSehirID() != null){
                    Constants.selectedTown = null;
                    Constants.selectedTownCod = null;
                    Constants.selectedCity=cityList.get(i).getSehirAdi();
                    Constants.selectedCityCod=cityList.get(i).getSehirID();
                    // seçilen şehrin ilçelerini yükle
                    new getBackTask3().execute(
                            Utility.getInstance(view.getContext()).getString(R.string.api_city) + cityList.get(i).getSehirID()
                    );
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spiner_town.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a town only stores it; no further request follows.
                if (towsList.get(i).getIlceID() != null) {
                    Constants.selectedTown=towsList.get(i).getIlceAdi();
                    Constants.selectedTownCod=towsList.get(i).getIlceID();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both town fields are null after a country or city change until getBackTask3 or a
                // town choice fills them, so this test also blocks moving on while towns are still
                // loading. isFindLocation is set before the parsed town list is handed to the next
                // fragment.
                if (Constants.selectedTown!=null && Constants.selectedTownCod!=null){
                    Constants.isFindLocation = true;
                    Fragment fragment=new NewKonumEndFragment(activity,towsList);
                    getFragmentManager().beginTransaction().replace(R.id.main_container,fragment).commit();
                }else {
                    Toast.makeText(activity, Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_1_5), Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_back_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All six picks are cleared so the start screen begins without a leftover
                // location.
                Constants.selectedCountry=null;
                Constants.selectedCountryCod=null;
                Constants.selectedCity=null;
                Constants.selectedCityCod=null;
                Constants.selectedTown=null;
                Constants.selectedTownCod=null;
                Fragment fragment=new NewKonumStartFragment(activity);
                getFragmentManager().beginTransaction().replace(R.id.main_container,fragment).commit();
            }
        });

        return view;
    }

    /**
     * Each task only builds a Volley request and adds it to the queue, so doInBackground returns
     * at once. Parsing and list updates happen in the listeners, which Volley's default delivery
     * runs on the main thread, where changing adapters is allowed.
     */
    public class getBackTask1 extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... VOID) {
            // The queue comes from the shared Utility instance, so the request runs and calls back
            // on its own after this task has returned.
            RequestQueue queue = Utility.getInstance(activity).getRequestQueue();

            String url = Utility.getInstance(view.getContext()).getString(R.string.api_countries);

            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Gson gson = null;
                            // An empty body changes nothing, neither the lists nor the picks.
                            if (!response.equals("")) {
                                try {
                                    // Each character of the response becomes one byte, and those
                                    // bytes are read again as UTF-8. This turns text decoded as
                                    // ISO-8859-1 back into the server's UTF-8 characters: the two
                                    // bytes C3 BC of ü, read as the two characters Ã and ¼, become
                                    // ü again.
                                    byte[] bytes = response.getBytes("ISO-8859-1");
                                    String s = new String(bytes, "UTF-8");
                                    gson = new Gson();
                                    Type type = new TypeToken<ArrayList<Country>>() {
                                    }.getType();
                                    // If parsing throws, this assignment is skipped and the
                                    // previous list, possibly null, is used below; a JSON null
                                    // body yields null.
                                    countryList = gson.fromJson(s, type);
                                } catch (UnsupportedEncodingException | JsonParseException e) {
                                    e.printStackTrace();
                                }

                                getCountryList.clear();
                                // The names are shown only when the list has entries and the first
                                // has a name. The first country then becomes the pick and its
                                // cities are fetched, so all three spinners fill without any user
                                // action.
                                if (countryList != null && countryList.size() > 0 && countryList.get(0).getUlkeAdi() != null) {
                                    for (Country item:
                                            countryList) {
                                        getCountryList.add(item.getUlkeAdi());
                                    }
                                    Constants.selectedCountry = countryList.get(0).getUlkeAdi();
                                    Constants.selectedCountryCod = countryList.get(0).getUlkeID();
                                    // ilk ülkenin şehirlerini yükle
                                    new getBackTask2().execute(
                                            Utility.getInstance(view.getContext()).getString(R.string.api_country) + countryList.get(0).getUlkeID()
                                    );
                                }else {
                                    // With no usable countries the city spinner is emptied, while
                                    // the town spinner keeps whatever it held.
                                    getCityList.clear();
                                    adapterCity.notifyDataSetChanged();
                                }
                                adapterCountry.notifyDataSetChanged();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            queue.add(stringRequest);
            return null;
        }
    }

    public class getBackTask2 extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            RequestQueue queue = Utility.getInstance(activity).getRequestQueue();
            // The URL is kept final so the listeners can compare it with the country selected when
            // the answer arrives.
            final String url = params[0];
            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A response for a country that is no longer selected is ignored.
                            if (!url.equals(Utility.getInstance(activity).getString(R.string.api_country) + Constants.selectedCountryCod)) {
                                return;
                            }
                            Gson gson = null;
                            if (!response.equals("")) {
                                try {
                                    byte[] bytes = response.getBytes("ISO-8859-1");
                                    String s = new String(bytes, "UTF-8");
                                    gson = new Gson();
                                    Type type = new TypeToken<ArrayList<City>>() {
                                    }.getType();
                                    // The same parse rules as for countries apply; a failed parse
                                    // keeps the earlier city list.
                                    cityList = gson.fromJson(s, type);
                                } catch (UnsupportedEncodingException | JsonParseException e) {
                                    e.printStackTrace();
                                }

                                getCityList.clear();
                                // The first city becomes the pick and its towns are fetched, which
                                // continues the chain started by a country load or a country
                                // choice.
                                if (cityList != null && cityList.size() > 0 && cityList.get(0).getSehirAdi() != null) {
                                    for (City item:
                                            cityList) {
                                        getCityList.add(item.getSehirAdi());
                                    }
                                    Constants.selectedCity = cityList.get(0).getSehirAdi();
                                    Constants.selectedCityCod = cityList.get(0).getSehirID();
                                    // ilk şehrin ilçelerini yükle
                                    new getBackTask3().execute(
                                            Utility.getInstance(view.getContext()).getString(R.string.api_city) + cityList.get(0).getSehirID()
                                    );
                                } else {
                                    // No usable cities means no towns either, so the town spinner
                                    // is emptied too.
                                    getTownList.clear();
                                    adapterTown.notifyDataSetChanged();
                                }
                                adapterCity.notifyDataSetChanged();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Cities and towns shown for an earlier country are not kept.
                    if (url.equals(Utility.getInstance(activity).getString(R.string.api_country) + Constants.selectedCountryCod)) {
                        getCityList.clear();
                        adapterCity.notifyDataSetChanged();
                        getTownList.clear();
                        adapterTown.notifyDataSetChanged();
                    }
                }
            });

            queue.add(stringRequest);
            return null;
        }
    }

    public class getBackTask3 extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            RequestQueue queue = Utility.getInstance(activity).getRequestQueue();

            // Kept final so the listeners can compare it with the city selected when the answer
            // arrives.
            final String url = params[0];

            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A response for a city that is no longer selected is ignored.
                            if (!url.equals(Utility.getInstance(activity).getString(R.string.api_city) + Constants.selectedCityCod)) {
                                return;
                            }
                            Gson gson = null;
                            if (!response.equals("")) {
                                try {
                                    byte[] bytes = response.getBytes("ISO-8859-1");
                                    String s = new String(bytes, "UTF-8");
                                    gson = new Gson();
                                    Type type = new TypeToken<ArrayList<Town>>() {
                                    }.getType();
                                    // A failed parse keeps the earlier town list, which the name
                                    // list below is rebuilt from.
                                    towsList = gson.fromJson(s, type);
                                } catch (UnsupportedEncodingException | JsonParseException e) {
                                    e.printStackTrace();
                                }
                                getTownList.clear();
                                // Towns are the last level, so the first town is picked directly
                                // and no request follows. With no usable towns the name list stays
                                // empty and the town picks keep their earlier values.
                                if (towsList != null && towsList.size() > 0 && towsList.get(0).getIlceAdi() != null) {
                                    for (Town item:
                                            towsList) {
                                        getTownList.add(item.getIlceAdi());
                                    }
                                    Constants.selectedTown = towsList.get(0).getIlceAdi();
                                    Constants.selectedTownCod = towsList.get(0).getIlceID();
                                }
                                adapterTown.notifyDataSetChanged();
                            }
                        }
                    }, new Response.ErrorListener() {
                // A failed town request changes neither the lists nor the picks.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            queue.add(stringRequest);
            return null;
        }
    }
}
