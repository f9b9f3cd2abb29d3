/*
 * Lets the user pick a country from a list loaded from the server, then loads that country's
 * cities and the first city's towns in a chain of requests before handing all three to the end
 * screen. onCreateView starts the country request, and a tap on a country starts the city request,
 * whose success starts the town request. The parsed lists live in fields shared by the three
 * tasks, so the town step reads the country and city lists left there by the earlier steps. The
 * chosen country, the first city and a cleared town selection are written to static fields on
 * Constants as each step finishes.
 */
package com.evdetix.app.fragment.newkonum.manuel;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdetix.app.R;
import com.evdetix.app.adapter.ManuelChooseAdapter;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.entity.City;
import com.evdetix.app.entity.Country;
import com.evdetix.app.entity.Town;
import com.evdetix.app.fragment.newkonum.NewKonumEndFragment;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ManuelCountryFragment extends DialogFragment {

    private View view;
    /**
     * Display names rebuilt from the parsed lists on each successful response; only the country
     * names are bound to the list view here.
     */
    private List<String> getCountryList = new ArrayList<>();
    private List<String> getCityList = new ArrayList<>();
    private List<String> getTownList = new ArrayList<>();
    private ListView lv_country;
    /**
     * Parsed server data shared across the three tasks; each stays null until its first successful
     * parse and keeps its previous value when a later parse fails.
     */
    private List<Country> countryList= null ;
    private List<City> cityList= null;
    private List<Town> towsList= null ;
    /**
     * Receives the final country, cities and towns; it is null when the no-argument constructor
     * was used.
     */
    private NewKonumEndFragment newKonumEndFragment;

    public ManuelCountryFragment() {
    }

    public ManuelCountryFragment(NewKonumEndFragment newKonumEndFragment) {
        this.newKonumEndFragment = newKonumEndFragment;
    }

    /**
     * Stretches the dialog window to fill the screen in both directions once the dialog exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A dialog the system re-creates has no end screen to hand the country to; it closes.
        if (newKonumEndFragment == null) {
            dismiss();
            return null;
        }
        view = inflater.inflate(R.layout.fragment_manuel_country, container, false);
        lv_country = view.findViewById(R.id.lv_country);

        // Only the country request starts here; the city and town requests wait for a tap.
        new getBackTask1(view.getContext()).execute();

        lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                // Stored before the city request is sent, so the country selection is recorded
                // even if that request later fails.
                Constants.selectedCountry = countryList.get(position).getUlkeAdi();
                Constants.selectedCountryCod = countryList.get(position).getUlkeID();

                // The city URL is the api_country string with the country id appended, so a
                // country whose getUlkeID is 5 requests api_country followed by 5; the tapped
                // position travels on so the last step can pick the same country.
                new getBackTask2(view.getContext(),position).execute(Utility.getInstance(view.getContext()).getString(R.string.api_country) +countryList.get(position).getUlkeID());

                                            }
                                        });

        return view;
    }

    // Loads the country list
    public class getBackTask1 extends AsyncTask<Void, Void, Void> {
        private Context context;

        getBackTask1(Context con) {
            context = con;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            RequestQueue queue = Utility.getInstance(context).getRequestQueue();
            queue.add(new StringRequest(Request.Method.GET, Utility.getInstance(context).getString(R.string.api_countries)
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An empty body leaves countryList and the list view as they were.
                    if (!response.equals("")) {

                        try {
                            // Turns each char back into one byte and decodes those bytes as UTF-8,
                            // so text that was sent as UTF-8 but read as Latin-1 regains its
                            // multi-byte characters.
                            byte[] bytes = response.getBytes("ISO-8859-1");
                            String cozulmusString = new String(bytes,"UTF-8");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Country>>() {}.getType();
                            // Gson builds a list of Country objects from a JSON array; a parse
                            // error is caught below and leaves countryList unchanged.
                            countryList = gson.fromJson(cozulmusString, type);

                        } catch (UnsupportedEncodingException | JsonParseException e) {
                            e.printStackTrace();
                        }

                        getCountryList.clear();
                        // Only the first entry's name is checked; a list whose first country has
                        // no name is treated as no data.
                        if (countryList != null && countryList.size() > 0 && countryList.get(0).getUlkeAdi() != null) {

                            for (Country country: countryList) {
                                getCountryList.add(country.getUlkeAdi());
                            }

                            // The response can arrive after the fragment is detached, when
                            // getActivity returns null, so the adapter is set only while attached.
                            if (getActivity() != null) {
                                ManuelChooseAdapter adapter = new ManuelChooseAdapter(getActivity(), getCountryList);
                                lv_country.setAdapter(adapter);
                            }

                        } else {
                            getCityList.clear();
                        }

                    }



                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }));

            return null;
        }


    }

    // Loads the cities of the selected country
    public class getBackTask2 extends AsyncTask<String, Void, Void> {
        private Context context;
        private int position;

        getBackTask2(Context con,int position) {

            this.position =position;
            context = con;

        }

        @Override
        protected Void doInBackground(String... param) {
            RequestQueue queue = Utility.getInstance(context).getRequestQueue();
            queue.add(new StringRequest(Request.Method.GET, param[0]
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Decoding and parsing follow the same steps as the country response, with a
                    // list of City as the target type.
                    if (!response.equals("")) {

                        try {
                            byte[] bytes = response.getBytes("ISO-8859-1");
                            String cozulmusString = new String(bytes,"UTF-8");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<City>>() {}.getType();
                            cityList = gson.fromJson(cozulmusString, type);

                        } catch (UnsupportedEncodingException | JsonParseException e) {
                            e.printStackTrace();
                        }

                        getCityList.clear();
                        if (cityList != null && cityList.size() > 0 && cityList.get(0).getSehirAdi() != null) {

                            for (City city: cityList) {
                                getCityList.add(city.getSehirAdi());
                            }

                            // The first city becomes the default selection, since towns are
                            // fetched for it without asking the user.
                            Constants.selectedCity=cityList.get(0).getSehirAdi();
                            Constants.selectedCityCod=cityList.get(0).getSehirID();

                            // The town URL is the api_city string followed by the first city's id;
                            // position is passed on unchanged so the town step can look up the
                            // tapped country.
                            new getBackTask3(context,position).execute(Utility.getInstance(view.getContext()).getString(R.string.api_city) +
                                    cityList.get(0).getSehirID());
                        } else {
                            getTownList.clear();
                        }



                    }



                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }));

            return null;
        }


    }

    // Loads the towns of the first city
    public class getBackTask3 extends AsyncTask<String, Void, Void> {
        private Context context;
        private int position;

        getBackTask3(Context con,int position) {

            this.position=position;
            context = con;

        }

        @Override
        protected Void doInBackground(String ...param) {
            RequestQueue queue = Utility.getInstance(context).getRequestQueue();
            queue.add(new StringRequest(Request.Method.GET,param[0]
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {


                    if (!response.equals("")) {

                        try {
                            byte[] bytes = response.getBytes("ISO-8859-1");
                            String cozulmusString = new String(bytes,"UTF-8");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Town>>() {}.getType();
                            towsList = gson.fromJson(cozulmusString, type);

                        } catch (UnsupportedEncodingException | JsonParseException e) {
                            e.printStackTrace();
                        }

                        getTownList.clear();
                        // As with countries and cities, only the first town's name is checked
                        // before the list counts as valid.
                        if (towsList != null && towsList.size() > 0 && towsList.get(0).getIlceAdi() != null) {

                            for (Town town: towsList) {
                                getTownList.add(town.getIlceAdi());
                            }

                            // Town selections are cleared so a choice left from an earlier country
                            // is not carried over.
                            Constants.selectedTown=null;
                            Constants.newSelectedTownCod=null;

                            // countryList and cityList here are the fields filled by the earlier
                            // steps, so a newer country or city response arriving first would
                            // change what is passed.
                            if (newKonumEndFragment != null) newKonumEndFragment.setCountry(countryList.get(position),cityList,towsList);

                        }

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }));

            return null;
        }


    }

}
