/*
 * Lets the user pick a country, then a city, then a town from three chained spinners. Each level
 * is fetched from the server and the choice is recorded in the shared Constants fields.
 * onCreateView wires the spinners and starts getBackTask1. Each task's response fills its spinner,
 * selects the first entry and starts the next level's task, while picking an entry by hand
 * restarts the chain from that level. The parsed entity lists and the name lists behind the
 * adapters are kept in the same order, so a spinner position indexes straight into its entity
 * list.
 */
package com.evdetix.app.fragment.begin;

import android.app.Activity;
import android.content.Context;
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

public class BeginFragment1_5 extends Fragment {
    private View view;

    private ImageView iv_back_l;
    private ImageView iv_check;
    private Spinner spiner_country;
    private Spinner spiner_city;
    private Spinner spiner_town;
    private ArrayAdapter<String> adapterTown;
    private ArrayAdapter<String> adapterCity;
    private ArrayAdapter<String> adapterCountry;
    /**
     * Display names shown by the three spinners, one list per level, each filled from the matching
     * entity list below.
     */
    private List<String> getCountryList = new ArrayList<>();
    private List<String> getCityList = new ArrayList<>();
    private List<String> getTownList = new ArrayList<>();
    /**
     * Parsed server lists, null until the first successful parse; a failed parse leaves the
     * earlier list in place. Spinner positions index into these, so each must keep the same order
     * as its name list.
     */
    private List<Country> countryList = null;
    private List<City> cityList = null;
    private List<Town> towsList = null;

    /**
     * Host activity used for the request queue, toasts and the next fragments; it is null after
     * the no-argument constructor until onCreateView fills it.
     */
    private Activity activity;

    /**
     * Lets the framework recreate the fragment without arguments; activity is then taken from
     * getActivity() in onCreateView.
     */
    public BeginFragment1_5() {
    }

    public BeginFragment1_5(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_begin_fragment1_5, container, false);
        if (activity == null) {
            activity = getActivity();
        }

        spiner_country = view.findViewById(R.id.spiner_country);
        spiner_city = view.findViewById(R.id.spiner_city);
        spiner_town = view.findViewById(R.id.spiner_town);
        iv_back_l = view.findViewById(R.id.iv_back_l);
        iv_check = view.findViewById(R.id.iv_check);

        // Each adapter wraps its name list directly, so the tasks update a spinner by clearing and
        // refilling that same list and calling notifyDataSetChanged, never by building a new
        // adapter.
        adapterTown = new ArrayAdapter<>(view.getContext(), R.layout.simple_spinner_item, getTownList);
        adapterTown.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spiner_town.setAdapter(adapterTown);

        adapterCity = new ArrayAdapter<>(view.getContext(), R.layout.simple_spinner_item, getCityList);
        adapterCity.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spiner_city.setAdapter(adapterCity);

        adapterCountry = new ArrayAdapter<>(view.getContext(), R.layout.simple_spinner_item, getCountryList);
        adapterCountry.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spiner_country.setAdapter(adapterCountry);

        // Starts the chain: countries, then the first country's cities, then the first city's
        // towns.
        new getBackTask1(view.getContext()).execute();

        spiner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> av, View v, int i, long l) {
                // A new country makes any city and town chosen under the old one invalid, so both
                // are cleared before the city request; the check button stays blocked until a town
                // is set again.
                if (countryList.get(i).getUlkeID() != null) {
                    Constants.selectedCity = null;
                    Constants.selectedCityCod = null;
                    Constants.selectedTown = null;
                    Constants.selectedTownCod = null;
                    Constants.selectedCountry = countryList.get(i).getUlkeAdi();
                    Constants.selectedCountryCod = countryList.get(i).getUlkeID();
                    // This URL must equal the one getBackTask2 rebuilds from selectedCountryCod,
                    // otherwise its response is dropped as stale.
                    new getBackTask2(v.getContext()).execute(Utility.getInstance(v.getContext()).getString(R.string.api_country) + countryList.get(i).getUlkeID());
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spiner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> av, View v, int i, long l) {
                // Same pattern one level down: only the town is cleared, since the selected
                // country still holds.
                if (cityList.get(i).getSehirID() != null) {
                    Constants.selectedTown = null;
                    Constants.selectedTownCod = null;
                    Constants.selectedCity = cityList.get(i).getSehirAdi();
                    Constants.selectedCityCod = cityList.get(i).getSehirID();
                    new getBackTask3().execute(Utility.getInstance(v.getContext()).getString(R.string.api_city) + cityList.get(i).getSehirID());
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spiner_town.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> av, View v, int i, long l) {
                // Towns are the last level, so choosing one only records it and starts no request.
                if (towsList.get(i).getIlceID() != null) {
                    Constants.selectedTown = towsList.get(i).getIlceAdi();
                    Constants.selectedTownCod = towsList.get(i).getIlceID();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the name and code must be set. After a country or city change they are null
                // until a town list loads with a named first entry or the user picks a town.
                if (Constants.selectedTown != null && Constants.selectedTownCod != null) {
                    Constants.isFindLocation = true;
                    // Passes the current town list on to the next step together with the host
                    // activity.
                    Fragment city = new BeginFragment2(activity, towsList);
                    getFragmentManager().beginTransaction().replace(R.id.main_container, city).commit();
                } else {
                    Toast.makeText(activity, Utility.getInstance(v.getContext()).getString(R.string.toast_bengin_1_5), Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_back_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the whole selection so BeginFragment1 starts with no leftover country,
                // city or town.
                Constants.selectedCountry = null;
                Constants.selectedCountryCod = null;
                Constants.selectedCity = null;
                Constants.selectedCityCod = null;
                Constants.selectedTown = null;
                Constants.selectedTownCod = null;
                Fragment city = new BeginFragment1(activity);
                getFragmentManager().beginTransaction().replace(R.id.main_container, city).commit();
            }
        });

        return view;
    }

    /**
     * Fetches the country list. doInBackground only enqueues the request; parsing, adapter updates
     * and the next fetch all happen in the Volley listeners.
     */
    public class getBackTask1 extends AsyncTask<Void, Void, Void> {
        private Context context;

        getBackTask1(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            RequestQueue queue = Utility.getInstance(activity).getRequestQueue();
            StringRequest myreq = new StringRequest(Request.Method.GET, Utility.getInstance(context).getString(R.string.api_countries),
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            // An empty body leaves every list, adapter and selection unchanged.
                            if (!response.equals("")) {
                                try {
                                    // Volley decodes a body without a charset header as
                                    // ISO-8859-1, so encoding the text back to those bytes and
                                    // decoding them as UTF-8 recovers the server's text. For
                                    // example the UTF-8 bytes C3 BC for ü first read as the two
                                    // characters Ã¼, which encode back to C3 BC and then decode to
                                    // ü.
                                    byte[] iso = response.getBytes("ISO-8859-1");
                                    String result = new String(iso, "UTF-8");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<Country>>() {
                                    }.getType();
                                    countryList = gson.fromJson(result, listType);
                                } catch (UnsupportedEncodingException | JsonParseException e) {
                                    // After a failed parse countryList keeps its earlier value; if
                                    // that is null, the check below takes the empty branch.
                                    e.printStackTrace();
                                }
                                getCountryList.clear();
                                // Only the first entry's name is checked before the list is
                                // treated as usable.
                                if (countryList != null && countryList.size() > 0 && countryList.get(0).getUlkeAdi() != null) {
                                    for (Country country : countryList) {
                                        getCountryList.add(country.getUlkeAdi());
                                    }
                                    // Preselects the first country, matching the spinner's initial
                                    // position 0, and loads its cities at once.
                                    Constants.selectedCountry = countryList.get(0).getUlkeAdi();
                                    Constants.selectedCountryCod = countryList.get(0).getUlkeID();
                                    new getBackTask2(context).execute(Utility.getInstance(context).getString(R.string.api_country) + countryList.get(0).getUlkeID());
                                } else {
                                    // With no usable countries no city list can apply, so the city
                                    // spinner is emptied too.
                                    getCityList.clear();
                                    adapterCity.notifyDataSetChanged();
                                }
                                adapterCountry.notifyDataSetChanged();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            //Hata
                        }
                    }
            );
            queue.add(myreq);
            return null;
        }
    }

    /**
     * Fetches cities for one country URL, given as the only execute argument; both getBackTask1
     * and the country spinner start it.
     */
    public class getBackTask2 extends AsyncTask<String, Void, Void> {

        private Context context;

        getBackTask2(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... strings) {
            RequestQueue queue = Utility.getInstance(activity).getRequestQueue();
            // Kept so the listeners can compare it with the URL for the country selected when the
            // answer arrives; a quick second pick makes the first answer mismatch and be dropped.
            final String url = strings[0];
            StringRequest myreq = new StringRequest(Request.Method.GET, strings[0],
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            // Same flow as getBackTask1, one level down.
                            // A response for a country that is no longer selected is ignored.
                            if (!url.equals(Utility.getInstance(context).getString(R.string.api_country) + Constants.selectedCountryCod)) {
                                return;
                            }
                            if (!response.equals("")) {
                                try {
                                    byte[] iso = response.getBytes("ISO-8859-1");
                                    String result = new String(iso, "UTF-8");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<City>>() {
                                    }.getType();
                                    cityList = gson.fromJson(result, listType);
                                } catch (UnsupportedEncodingException | JsonParseException e) {
                                    e.printStackTrace();
                                }
                                getCityList.clear();
                                if (cityList != null && cityList.size() > 0 && cityList.get(0).getSehirAdi() != null) {
                                    for (City city : cityList) {
                                        getCityList.add(city.getSehirAdi());
                                    }
                                    Constants.selectedCity = cityList.get(0).getSehirAdi();
                                    Constants.selectedCityCod = cityList.get(0).getSehirID();
                                    // The first city's towns are fetched right away, so choosing a
                                    // country fills all three spinners.
                                    new getBackTask3().execute(Utility.getInstance(context).getString(R.string.api_city) + cityList.get(0).getSehirID());
                                } else {
                                    // No usable cities means the towns from the previous city no
                                    // longer apply.
                                    getTownList.clear();
                                    adapterTown.notifyDataSetChanged();
                                }
                                adapterCity.notifyDataSetChanged();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            //Hata
                            // Cities and towns shown for an earlier country are not kept.
                            if (url.equals(Utility.getInstance(context).getString(R.string.api_country) + Constants.selectedCountryCod)) {
                                getCityList.clear();
                                adapterCity.notifyDataSetChanged();
                                getTownList.clear();
                                adapterTown.notifyDataSetChanged();
                            }
                        }
                    }
            );
            queue.add(myreq);
            return null;
        }
    }

    /**
     * Fetches towns for one city URL and ends the chain, starting no further request. It has no
     * Context of its own and reads api_city through activity.
     */
    public class getBackTask3 extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            RequestQueue queue = Utility.getInstance(activity).getRequestQueue();
            final String url = strings[0];
            StringRequest myreq = new StringRequest(Request.Method.GET, strings[0],
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            // A response for a city that is no longer selected is ignored.
                            if (!url.equals(Utility.getInstance(activity).getString(R.string.api_city) + Constants.selectedCityCod)) {
                                return;
                            }
                            if (!response.equals("")) {
                                try {
                                    byte[] iso = response.getBytes("ISO-8859-1");
                                    String result = new String(iso, "UTF-8");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<Town>>() {
                                    }.getType();
                                    towsList = gson.fromJson(result, listType);
                                } catch (UnsupportedEncodingException | JsonParseException e) {
                                    e.printStackTrace();
                                }
                                getTownList.clear();
                                // If the list is empty or its first entry has no name, the town
                                // spinner ends up empty and selectedTown keeps its earlier value.
                                if (towsList != null && towsList.size() > 0 && towsList.get(0).getIlceAdi() != null) {
                                    for (Town towns : towsList) {
                                        getTownList.add(towns.getIlceAdi());
                                    }
                                    // Setting the first town is what makes the check button usable
                                    // again after a country or city change.
                                    Constants.selectedTown = towsList.get(0).getIlceAdi();
                                    Constants.selectedTownCod = towsList.get(0).getIlceID();
                                }
                                adapterTown.notifyDataSetChanged();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        // On error the town spinner and the town selection keep their current
                        // values.
                        public void onErrorResponse(VolleyError error) {
                            //Hata
                        }
                    }
            );
            queue.add(myreq);
            return null;
        }
    }
}
