/*
 * Shows a full-screen dialog listing the cities of one country and passes the picked city, with
 * its towns, to a BeginFragment2. On creation getBackTask2 requests the city list for
 * selectedCountryCod and fills the ListView. A row click stores the city in Constants and starts
 * getBackTask3, which requests that city's towns and then calls beginFragment2.setCountry. Both
 * tasks only enqueue Volley requests; their listeners later fill the shared cityList, towsList and
 * name lists that the click handler and the town callback read, so rows can only be clicked once
 * the city response has arrived.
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
import com.android.volley.toolbox.Volley;
import com.evdetix.app.R;
import com.evdetix.app.adapter.ManuelChooseAdapter;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.entity.City;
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

public class ManuelCityFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist by onStart, so the size is set here; MATCH_PARENT on
        // both sides makes the picker cover the screen instead of using the default dialog size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Names built from cityList in the same order, so a row position in the ListView is also an
     * index into cityList.
     */
    private List<String> getCityList = new ArrayList<>();
    private List<String> getTownList = new ArrayList<>();
    /**
     * Parsed city response; null until the first successful parse and replaced by each later one.
     */
    private List<City> cityList = null;
    private List<Town> towsList = null;
    /**
     * Receives the final choice; null when the dialog is built through the no-argument
     * constructor.
     */
    private BeginFragment2 beginFragment2;
    private ListView lv_country;
    /**
     * Country id appended to the city endpoint URL; only set through the two-argument constructor.
     */
    private String selectedCountryCod;

    private View view;
    public ManuelCityFragment() {}

    @SuppressLint("ValidFragment")
    public ManuelCityFragment(BeginFragment2 beginFragment2, String selectedCountryCod) {
        this.beginFragment2 = beginFragment2;
        this.selectedCountryCod = selectedCountryCod;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog the system re-creates has no country nor setup step to hand the city to; it
        // closes.
        if (beginFragment2 == null) {
            dismiss();
            return null;
        }
        view = inflater.inflate(R.layout.fragment_manuel_city, container, false);

        lv_country = (ListView) view.findViewById(R.id.lv_country);
        
        getBackTask2 request2  = new getBackTask2(view.getContext());
        // The city list URL is the api_country string with the country id appended, the same form
        // ManuelCountryFragment uses to load a country's cities.
        String url =  Utility.getInstance(view.getContext()).getString(R.string.api_country) + selectedCountryCod;
        request2.execute(url);

        lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick (AdapterView <?> parent, View view, int position, long id)
            {
                // The city is stored in Constants at once, before its towns arrive; the town
                // callback later clears any earlier town choice.
                Constants.selectedCity = cityList.get(position).getSehirAdi();
                Constants.selectedCityCod = cityList.get(position).getSehirID();
                // position is carried along so the town callback hands beginFragment2 the same
                // cityList entry that was clicked.
                getBackTask3 request2  = new getBackTask3(view.getContext(), position);
                String url =  Utility.getInstance(view.getContext()).getString(R.string.api_city) + cityList.get(position).getSehirID();
                request2.execute(url);

            }
        });
        return view;
    }

    // İl Getir
    public class getBackTask2 extends AsyncTask<String, Void, Void> {

        private Context context;
        getBackTask2 (Context context) { this.context = context;}

        /**
         * Only builds and enqueues the request, then returns; the listener runs later, when the
         * queue delivers the response, and that is where the ListView is updated.
         */
        @Override
        protected Void doInBackground(String... params) {

            // GET methodu ile url'den gelen json verisi işleniyor
            RequestQueue        queue    = Utility.getInstance(context).getRequestQueue();
            StringRequest       request  = new StringRequest(Request.Method.GET, params[0],
                    new Response.Listener<String>() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onResponse(String response) {
                            // An empty body leaves the lists and the ListView as they were.
                            if (!response.equals("")) {
                                try {
                                    // Aktarılan verinin çekilmesi için eski verinin ISO formatından normal hale çevrilmesi
                                    byte[] bytes = response.getBytes("ISO-8859-1");
                                    // Worked case: a character UTF-8 stores in two bytes arrives
                                    // as two ISO-8859-1 characters; getBytes returns those two
                                    // bytes unchanged and this decode joins them into one
                                    // character again.
                                    String message = new String(bytes, "UTF-8");
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<City>>() {}.getType();
                                    cityList = gson.fromJson(message, type);

                                } catch (UnsupportedEncodingException | JsonParseException e) { e.printStackTrace(); }
                                // If decoding or parsing throws, the exception is only printed and
                                // cityList keeps whatever it held before, so the check below runs
                                // on that earlier value.
                                getCityList.clear();
                                // Only the first entry is tested: a non-empty list whose first
                                // city has a null getSehirAdi counts as no result and the ListView
                                // is not refilled.
                                if (cityList != null && cityList.size() > 0 && cityList.get(0).getSehirAdi() != null) {
                                    for (City t : cityList) getCityList.add(t.getSehirAdi());
                                    // getActivity is null once the fragment is detached, for
                                    // example when the dialog was closed before the response came;
                                    // the adapter is then not built.
                                    if (getActivity() != null) {
                                        ManuelChooseAdapter adapter = new ManuelChooseAdapter(getActivity(), getCityList);
                                        lv_country.setAdapter(adapter);
                                    }
                                } else {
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
     * Loads the towns of the clicked city and hands them, together with that city, to
     * beginFragment2.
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
                                if (towsList != null && towsList.size() > 0 && towsList.get(0).getIlceAdi() != null) {
                                    for (Town t : towsList) getTownList.add(t.getIlceAdi());
                                    // Clearing the stored town keeps a town picked for a previous
                                    // city from staying selected with the new one.
                                    Constants.selectedTown  =   null;
                                    Constants.selectedTownCod   =   null;
                                    // position was fixed at click time and indexes cityList; the
                                    // city and its full town list are handed over only when at
                                    // least one named town came back, otherwise beginFragment2
                                    // receives nothing.
                                    beginFragment2.setCountry(cityList.get(position), towsList);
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
