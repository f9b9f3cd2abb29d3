/*
 * Shows a full-screen dialog listing countries and, once one is picked, loads its cities and the
 * towns of the first city before handing all of them to a BeginFragment2. getBackTask1 requests
 * the country list on creation and fills the ListView. A row click stores the country in Constants
 * and starts getBackTask2, whose response makes the first city the default choice and starts
 * getBackTask3 for that city's towns. Each later task is started only from the previous one's
 * successful response, and the last step reads countryList, cityList and towsList as the earlier
 * callbacks left them. The clicked row's position travels through both later tasks to pick the
 * country again.
 */
package com.evdetix.app.fragment.begin.manuel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdetix.app.R;
import com.evdetix.app.adapter.ManuelChooseAdapter;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.entity.City;
import com.evdetix.app.entity.Country;
import com.evdetix.app.entity.Town;
import com.evdetix.app.fragment.begin.BeginFragment2;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ManuelCountryFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // Set once the dialog's window exists; both sides at MATCH_PARENT so the country list
        // covers the whole screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }
    /**
     * Names taken from countryList in order, so a ListView row position also indexes countryList.
     */
    private List<String> getCountryList = new ArrayList<>();
    private List<String> getCityList = new ArrayList<>();
    private List<String> getTownList = new ArrayList<>();
    /**
     * Parsed country response; null until the first one arrives, and rows to click exist only
     * after that.
     */
    private List<Country> countryList = null;
    private List<City> cityList = null;
    private List<Town> towsList = null;
    /**
     * Receives country, cities and towns at the end of the chain; null when built through the
     * no-argument constructor.
     */
    private BeginFragment2 beginFragment2;
    private ListView lv_country;

    private View view;
    public ManuelCountryFragment() {}

    @SuppressLint("ValidFragment")
    public ManuelCountryFragment(BeginFragment2 beginFragment2) {
        this.beginFragment2 = beginFragment2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog the system re-creates has no setup step to hand the country to; it closes.
        if (beginFragment2 == null) {
            dismiss();
            return null;
        }
        view = inflater.inflate(R.layout.fragment_manuel_country, container, false);
        lv_country = (ListView) view.findViewById(R.id.lv_country);
        // Country loading starts as soon as the view is inflated; no URL is passed because
        // getBackTask1 reads the api_countries string itself.
        getBackTask1 request2   = new getBackTask1(view.getContext());
        request2.execute();

        lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick (AdapterView <?> parent, View view, int position, long id)
            {
                // The country is stored before its cities load; city and town choices are set or
                // cleared later by the task callbacks.
                Constants.selectedCountry = countryList.get(position).getUlkeAdi();
                Constants.selectedCountryCod = countryList.get(position).getUlkeID();
                getBackTask2 request2  = new getBackTask2(view.getContext(), position);
                // A country's cities come from the api_country string with the clicked country's
                // id appended.
                String url =  Utility.getInstance(view.getContext()).getString(R.string.api_country) +  countryList.get(position).getUlkeID();
                request2.execute(url);
            }
        });
        return view;
    }

    public class getBackTask1 extends AsyncTask<Void, Void, Void> {
        private Context context;
        public getBackTask1 (Context context) { this.context = context;}

        @Override
        protected Void doInBackground(Void... params) {

            // GET methodu ile url'den gelen json verisi işleniyor
            RequestQueue        queue    = Utility.getInstance(context).getRequestQueue();
            // The URL is looked up through the fragment's view rather than the stored context;
            // both refer to the same view context when the task is created in onCreateView.
            StringRequest       request  = new StringRequest(Request.Method.GET,  Utility.getInstance(view.getContext()).getString(R.string.api_countries),
                    new Response.Listener<String>() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onResponse(String response) {
                            // An empty body leaves countryList and the ListView untouched.
                            if (!response.equals("")) {
                                try {
                                    // Aktarılan verinin çekilmesi için eski verinin ISO formatından normal hale çevrilmesi
                                    byte[] bytes = response.getBytes("ISO-8859-1");
                                    // Same repair as in the other callbacks: bytes that arrived as
                                    // separate Latin-1 characters are decoded as UTF-8, so a
                                    // two-byte character that came in as two characters becomes
                                    // one again.
                                    String message = new String(bytes, "UTF-8");
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<Country>>() {}.getType();
                                    countryList = gson.fromJson(message, type);

                                } catch (UnsupportedEncodingException | JsonParseException e) { e.printStackTrace(); }
                                // A decoding or parse exception is only printed; countryList then
                                // keeps its earlier value and the check below runs on it.
                                getCountryList.clear();
                                // Only the first entry's name is checked; a list whose first
                                // country has a null getUlkeAdi is treated as no result and the
                                // ListView is not refilled.
                                if (countryList != null && countryList.size() > 0 && countryList.get(0).getUlkeAdi() != null) {
                                    for (Country t : countryList) getCountryList.add(t.getUlkeAdi());
                                    // getActivity is null after the fragment has been detached, so
                                    // no adapter is built for a dialog that is already gone.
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
            });
            queue.add(request);
            return null;
        }
    }

    // İl Getir
    public class getBackTask2 extends AsyncTask<String, Void, Void> {

        private int position;
        private Context context;
        /**
         * position is the clicked country's row and is only passed on, never used for cities.
         */
        getBackTask2 (Context context, int position) { this.position = position;this.context = context;}

        @Override
        protected Void doInBackground(String... params) {

            // GET methodu ile url'den gelen json verisi işleniyor
            RequestQueue        queue    = Utility.getInstance(context).getRequestQueue();
            StringRequest       request  = new StringRequest(Request.Method.GET, params[0],
                    new Response.Listener<String>() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onResponse(String response) {
                            if (!response.equals("")) {
                                try {
                                    // Aktarılan verinin çekilmesi için eski verinin ISO formatından normal hale çevrilmesi
                                    byte[] bytes = response.getBytes("ISO-8859-1");
                                    String message = new String(bytes, "UTF-8");
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<City>>() {}.getType();
                                    cityList = gson.fromJson(message, type);

                                } catch (UnsupportedEncodingException | JsonParseException e) { e.printStackTrace(); }
                                // getCityList is rebuilt from the new response, but the full
                                // cityList is what later reaches beginFragment2.
                                getCityList.clear();
                                if (cityList != null && cityList.size() > 0 && cityList.get(0).getSehirAdi() != null) {
                                    for (City t : cityList) getCityList.add(t.getSehirAdi());
                                    // With no city click in this dialog, the first city becomes
                                    // the default choice; for a response [A, B, C], Constants
                                    // holds A's name and id and only A's towns are requested.
                                    Constants.selectedCity = cityList.get(0).getSehirAdi();
                                    Constants.selectedCityCod = cityList.get(0).getSehirID();
                                    // position is forwarded unchanged so the town callback can
                                    // still pick the clicked country from countryList.
                                    getBackTask3 request2  = new getBackTask3(context, position);
                                    // The town URL is the api_city string plus the first city's
                                    // id, so the towns always belong to the default city.
                                    String url =  Utility.getInstance(view.getContext()).getString(R.string.api_city) + cityList.get(0).getSehirID();
                                    request2.execute(url);
                                } else {
                                    // When no named city comes back the chain stops here: no town
                                    // request runs and beginFragment2 receives nothing.
                                    getTownList.clear();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            queue.add(request);
            return null;
        }
    }

    /**
     * Last step of the chain: loads the default city's towns and delivers country, cities and
     * towns together.
     */
    public class getBackTask3 extends AsyncTask<String, Void, Void> {

        private int position;
        private Context context;
        getBackTask3 (Context context, int position) { this.position = position; this.context = context;}

        @Override
        protected Void doInBackground(String... params) {

            // GET methodu ile url'den gelen json verisi işleniyor
            RequestQueue        queue    = Utility.getInstance(context).getRequestQueue();
            StringRequest       request  = new StringRequest(Request.Method.GET, params[0],
                    new Response.Listener<String>() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onResponse(String response) {
                            if (!response.equals("")) {
                                try {
                                    // Aktarılan verinin çekilmesi için eski verinin ISO formatından normal hale çevrilmesi
                                    byte[] bytes = response.getBytes("ISO-8859-1");
                                    String message = new String(bytes, "UTF-8");
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<Town>>() {}.getType();
                                    towsList = gson.fromJson(message, type);

                                } catch (UnsupportedEncodingException | JsonParseException e) { e.printStackTrace(); }
                                getTownList.clear();
                                // Only a list whose first town has a name counts; otherwise
                                // nothing is cleared and nothing is handed over.
                                if (towsList != null && towsList.size() > 0 && towsList.get(0).getIlceAdi() != null) {
                                    for (Town t : towsList) getTownList.add(t.getIlceAdi());
                                    // A town chosen earlier is cleared, since the town list it
                                    // came from has just been replaced.
                                    Constants.selectedTown   = null;
                                    Constants.selectedTownCod   = null;
                                    // beginFragment2 gets the clicked country, the whole cityList
                                    // and every parsed town; with towns [X, Y] both are passed
                                    // even though neither is selected.
                                    if (beginFragment2 != null) beginFragment2.setCountry(countryList.get(position), cityList, towsList);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            queue.add(request);
            return null;
        }
    }
}
