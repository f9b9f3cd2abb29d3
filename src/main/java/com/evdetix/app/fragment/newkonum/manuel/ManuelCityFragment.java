/*
 * Shows the cities of one country in a full-screen list dialog. When one is tapped, it loads that
 * city's towns and hands city and towns to the NewKonumEndFragment given at construction.
 * getBackTask2 fetches the cities as soon as the view is created, and its response fills cityList
 * and the adapter. A tap records the city in Constants and starts getBackTask3, whose response
 * parses the towns, clears any pending town and calls setCountry. Both fetches go through Volley's
 * shared queue: the AsyncTasks only enqueue, and the real work happens in the response listeners.
 */
package com.evdetix.app.fragment.newkonum.manuel;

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

public class ManuelCityFragment extends DialogFragment {

    private View view;
    /**
     * Appended to the api_country URL to fetch this country's cities.
     */
    private String selectedCountryCod;

    private ListView lv_country;

    /**
     * City names in cityList order, so a tapped list position indexes cityList directly.
     */
    private List<String> getCityList = new ArrayList<>();
    private List<String> getTownList = new ArrayList<>();

    /**
     * Null until the first parsed response; a failed parse leaves the previous value in place.
     */
    private List<City> cityList = null;
    private List<Town> towsList = null;

    private NewKonumEndFragment newKonumEndFragment;

    public ManuelCityFragment() {
    }

    public ManuelCityFragment(NewKonumEndFragment newKonumEndFragment, String selectedCountryCod) {

        this.newKonumEndFragment = newKonumEndFragment;
        this.selectedCountryCod = selectedCountryCod;

    }

    @Override
    public void onStart() {
        super.onStart();

        // MATCH_PARENT on both axes makes the dialog fill the screen. It is set in onStart, where
        // the dialog and its window exist.
        int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A dialog the system re-creates has no country nor end screen to hand the city to; it
        // closes.
        if (newKonumEndFragment == null) {
            dismiss();
            return null;
        }
        view = inflater.inflate(R.layout.fragment_manuel_city, container, false);
        lv_country = view.findViewById(R.id.lv_country);

        // Loads cities once per view creation. The URL is the api_country string followed by the
        // country code; for example, code "2" gives the base string plus "2".
        new getBackTask2(view.getContext()).execute(Utility.getInstance(view.getContext()).getString(R.string.api_country) + selectedCountryCod);

        lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The city is written to Constants at tap time, before its towns arrive. If the
                // town request then fails, Constants holds the new city while the end fragment was
                // never updated.
                Constants.selectedCity = cityList.get(position).getSehirAdi();
                Constants.selectedCityCod = cityList.get(position).getSehirID();

                // The position is carried into the task so the response picks the same City from
                // cityList.
                new getBackTask3(view.getContext(), position).execute(Utility.getInstance(view.getContext()).getString(R.string.api_city) + cityList.get(position).getSehirID());

            }
        });

        return view;
    }

    /**
     * Seçilen şehrin ilçe listesini yükler.
     **/

    public class getBackTask3 extends AsyncTask<String, Void, Void> {

        private int position;
        private Context context;

        getBackTask3(Context context, int position) {
            this.position = position;
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... strings) {

            // This only enqueues the request on the shared queue. Volley runs onResponse on
            // the main thread, which is why the list and the end fragment can be touched there.
            RequestQueue queue = Utility.getInstance(context).getRequestQueue();
            // The request is only queued here; doInBackground returns at once, long before the
            // response arrives.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, strings[0],
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            String isoStr;
                            if (!response.equals("")) {
                                try {

                                    // Volley's StringRequest decodes with the charset from the
                                    // response headers, or ISO-8859-1 when there is none. Turning
                                    // the text back into ISO-8859-1 bytes recovers the raw body,
                                    // which is then read as UTF-8 so multi-byte letters come out
                                    // whole.
                                    byte[] bytesStr = response.getBytes("ISO-8859-1");
                                    isoStr = new String(bytesStr, "UTF-8");

                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<Town>>() {
                                    }.getType();

                                    // On a parse error, towsList keeps its earlier value, so the
                                    // check below can see an older city's towns.
                                    towsList = gson.fromJson(isoStr, listType);

                                } catch (UnsupportedEncodingException | JsonParseException e) {
                                    e.printStackTrace();
                                }

                                getTownList.clear();
                                // A non-null name on the first element is taken as proof that the
                                // JSON matched Town. The pending town, which the end screen checks
                                // and saves, is cleared so that it does not stay paired with the
                                // new city.
                                if (towsList != null && towsList.size() > 0 && towsList.get(0).getIlceAdi() != null) {

                                    for (Town town : towsList) getTownList.add(town.getIlceAdi());

                                    Constants.newSelectedTown = null;
                                    Constants.newSelectedTownCod = null;

                                    // setCountry receives the City at the saved position together
                                    // with the full Town list.
                                    if (newKonumEndFragment != null) newKonumEndFragment.setCountry(cityList.get(position), towsList);

                                }

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        // A failed request is ignored with no message, while Constants already
                        // holds the tapped city.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
            queue.add(stringRequest);

            return null;
        }
    }

    /**
     * Seçilen ülkenin şehir listesini yükler.
     */

    public class getBackTask2 extends AsyncTask<String, Void, Void> {

        private Context context;

        getBackTask2(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... strings) {

            RequestQueue queue = Utility.getInstance(context).getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, strings[0],
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            String isoStr;
                            if (!response.equals("")) {
                                try {

                                    byte[] bytesStr = response.getBytes("ISO-8859-1");
                                    isoStr = new String(bytesStr, "UTF-8");

                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<City>>() {
                                    }.getType();

                                    // A failed first load leaves cityList null, so the check below
                                    // skips and the list stays empty.
                                    cityList = gson.fromJson(isoStr, listType);

                                } catch (UnsupportedEncodingException | JsonParseException e) {
                                    e.printStackTrace();
                                }

                                getCityList.clear();
                                // Same first-element check as for towns: a non-null name is taken
                                // as proof the JSON matched City.
                                if (cityList != null && cityList.size() > 0 && cityList.get(0).getSehirAdi() != null) {

                                    for (City city : cityList) getCityList.add(city.getSehirAdi());

                                    // The reply can come after a rotation has closed the dialog,
                                    // when getActivity() is null; the list is then not built.
                                    if (getActivity() != null) {
                                        ManuelChooseAdapter manuelChooseAdapter = new ManuelChooseAdapter(getActivity(), getCityList);
                                        lv_country.setAdapter(manuelChooseAdapter);
                                    }
                                } else getTownList.clear();

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        // Errors are swallowed; the list simply stays empty and the dialog shows
                        // nothing to pick.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
            queue.add(stringRequest);

            return null;
        }

    }

}
