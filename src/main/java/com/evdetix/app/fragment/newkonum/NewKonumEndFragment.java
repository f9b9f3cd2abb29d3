/*
 * Lets the user settle on a country, city and town, then fetches and stores times for that town.
 * onCreateView takes one of three paths. A town list handed in is shown directly. Otherwise, when
 * a geocoded address is held in Constants, the chain getCountries → getCities → getTown matches
 * its fields against server lists. Failing both, the stored names are shown. The manual picker
 * dialogs call back into the two setCountry overloads. The forward button runs LoadVakitler, which
 * calls getVakitler. All steps share state through static Constants fields and one lazily built
 * Volley queue.
 */
package com.evdetix.app.fragment.newkonum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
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
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.fragment.newkonum.manuel.ManuelCityFragment;
import com.evdetix.app.fragment.newkonum.manuel.ManuelCountryFragment;
import com.evdetix.app.net.Utility;
import com.evdetix.app.net.VakitUpdate;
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

/**
 * Screen that ends the location choice. It reads and writes the static Constants selection fields,
 * so its results outlive the fragment itself.
 */
public class NewKonumEndFragment extends Fragment {

    /**
     * Inflated root, set in onCreateView. getQueue, every request method and every dialog take
     * their Context from it, so they all depend on onCreateView having run.
     */
    private View view;
    private TextView tv_country, tv_city;
    private ListView lv_towns;
    /**
     * One progress dialog shared by all three lookup requests, so each handler in the chain can
     * dismiss it.
     */
    private ProgressDialog anaDialog;
    /**
     * Held so that setCountry(Country, …) can dismiss the dialog it came from. The country click
     * handler sets it.
     */
    private ManuelCountryFragment manuelCountryFragment;
    /**
     * Held so that setCountry(City, …) can dismiss its dialog. The city click handler sets it only
     * when a country code is present.
     */
    private ManuelCityFragment manuelCityFragment;
    /**
     * Comes from a constructor or, when absent, from getActivity() in onCreateView. getVakitler
     * finishes it after a successful store.
     */
    private Activity activity;
    private RequestQueue requestQueue;

    /**
     * A null list means not fetched yet. Each response handler parses only while its list is still
     * null, so once the list is filled, later responses for that level are ignored.
     */
    private List<Country> countryList = null;
    private List<City> cityList = null;
    /**
     * Filled either by the two-argument constructor or by getTown. If the constructor supplied it,
     * getTown's handler skips its work.
     */
    private List<Town> towsList = null;

    /**
     * Starts as an empty list. A failed parse in getVakitler leaves whatever value it held before.
     */
    private List<Vakit> vakitList = new ArrayList<>();
    /**
     * Turkish upper-casing, so a lowercase i becomes dotted İ: "izmir" gives "İZMİR", not "IZMIR".
     * getCities and getTown use it to build their comparison keys.
     */
    private Locale trlocale = new Locale("tr", "TR");

    /**
     * No-argument form, used when the system recreates the fragment. activity stays null until
     * onCreateView fills it.
     */
    public NewKonumEndFragment() {
    }

    public NewKonumEndFragment(Activity activity) {
        this.activity = activity;
    }

    public NewKonumEndFragment(Activity activity, List<Town> towsList) {
        this.activity = activity;
        this.towsList = towsList;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers. Nulling the field makes any later getQueue
        // call build a fresh queue instead of reusing the stopped one.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Builds one queue per fragment on first use and returns it after that. It uses the
     * application context so the queue does not hold the activity.
     */
    private RequestQueue getQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(view.getContext().getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Covers the no-argument constructor path, where no activity was passed in.
        if (activity == null) activity = getActivity();
        view = inflater.inflate(R.layout.fragment_new_konum_end, container, false);

        tv_country = view.findViewById(R.id.tv_country);
        tv_city = view.findViewById(R.id.tv_city);

        lv_towns = view.findViewById(R.id.lv_towns);


        ImageView iv_back_l = view.findViewById(R.id.iv_back_l);
        ImageView iv_back_r = view.findViewById(R.id.iv_back_r);

        ImageView iv_country = view.findViewById(R.id.iv_country);
        ImageView iv_city = view.findViewById(R.id.iv_city);

        // Back goes to the start screen. replace() without addToBackStack means this screen is not
        // kept for the system back key.
        iv_back_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewKonumStartFragment fragment = new NewKonumStartFragment(activity);
                getFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
            }
        });

        // Forward only acts once a pending town code exists in Constants. Otherwise a toast asks
        // for a choice and nothing is fetched.
        iv_back_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The chosen country, city and town are written to SettingDB only with their
                // times, once the request has brought them.
                if (Constants.newSelectedTownCod != null) {
                    // The request URL is the api_town resource text with the pending town code
                    // appended directly after it.
                    new LoadVakitler().execute(Utility.getInstance(view.getContext()).getString(R.string.api_town) + Constants.newSelectedTownCod);
                } else {
                    Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_2), Toast.LENGTH_LONG).show();
                }
            }
        });


        // This branch needs towsList, which only the two-argument constructor supplies (a
        // restored instance has none).
        if (Constants.isFindLocation && towsList != null) {
            tv_country.setText(Constants.selectedCountry);
            tv_city.setText(Constants.selectedCity);
            // Rows are rebuilt from towsList. Only the town whose name equals
            // Constants.selectedTown gets colorWight; every other row gets colorSolukMavi.
            List<TownDataModel> townDataModels = new ArrayList<>();
            for (int i = 0; i < towsList.size(); i++) {
                if (Constants.selectedTown.equals(towsList.get(i).getIlceAdi())) {
                    townDataModels.add(new TownDataModel(towsList.get(i).getIlceAdi(), towsList.get(i).getIlceAdiEn(), towsList.get(i).getIlceID(), activity.getResources().getColor(R.color.colorWight)));
                } else {
                    townDataModels.add(new TownDataModel(towsList.get(i).getIlceAdi(), towsList.get(i).getIlceAdiEn(), towsList.get(i).getIlceID(), activity.getResources().getColor(R.color.colorSolukMavi)));
                }
            }
            TownAdapter townAdapter = new TownAdapter(activity, townDataModels);
            lv_towns.setAdapter(townAdapter);
            townAdapter.notifyDataSetChanged();
        } else if (Constants.address != null) {
            getCountries();
        }else {
            tv_country.setText(Constants.selectedCountry);
            tv_city.setText(Constants.selectedCity);
        }


        iv_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is created on every click. It receives this fragment so it can
                // call setCountry back.
                FragmentManager fmCountry = getFragmentManager();
                FragmentTransaction ftCountry = fmCountry.beginTransaction();
                manuelCountryFragment = new ManuelCountryFragment(NewKonumEndFragment.this);
                Fragment prevCountry = fmCountry.findFragmentByTag("ManuelCountryFragment");
                // Removing any dialog still registered under the same tag, in the same
                // transaction, keeps two country dialogs from stacking.
                if (prevCountry != null) {
                    ftCountry.remove(prevCountry);
                }
                // Putting the transaction on the back stack lets the back key close the dialog and
                // undo the removal.
                ftCountry.addToBackStack(null);
                manuelCountryFragment.show(ftCountry, "ManuelCountryFragment");
            }
        });

        iv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city picker needs a country code to query with, so clicks do nothing until a
                // non-empty selectedCountryCod exists.
                if (!Constants.selectedCountryCod.equals("")) {
                    FragmentManager fmCity = getFragmentManager();
                    FragmentTransaction ftCity = fmCity.beginTransaction();
                    manuelCityFragment = new ManuelCityFragment(NewKonumEndFragment.this, Constants.selectedCountryCod);
                    Fragment prevCity = fmCity.findFragmentByTag("ManuelCityFragment");
                    if (prevCity != null) {
                        ftCity.remove(prevCity);
                    }
                    ftCity.addToBackStack(null);
                    manuelCityFragment.show(ftCity, "ManuelCityFragment");
                }
            }
        });

        return view;
    }

    /**
     * First step of the automatic lookup: fetches all countries and looks for the one matching
     * Constants.address.
     */
    private void getCountries() {
        // This dialog spans the country → city → town chain. It is dismissed when getTown
        // succeeds, when no country or city matches, or when any request in the chain reports an error.
        anaDialog = new ProgressDialog(view.getContext());
        anaDialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
        anaDialog.setMessage(getResources().getText(R.string.app_dialog_message_search_location));
        if (getActivity() != null) {
            anaDialog.setIcon(getActivity().getResources().getDrawable(R.drawable.main_icon));
        }
        anaDialog.setCanceledOnTouchOutside(false);
        anaDialog.show();
        RequestQueue queue = getQueue();
        String url = Utility.getInstance(view.getContext()).getString(R.string.api_countries);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips all work, which leaves the dialog open.
                        if (countryList == null) {
                            if (!response.equals("")) {
                                // Re-decode the response body as UTF-8
                                try {
                                    // Volley decodes a body as ISO-8859-1 when the response names
                                    // no charset. That charset maps each byte to exactly one char,
                                    // so taking the bytes back out is lossless, and decoding them
                                    // as UTF-8 restores multi-byte letters.
                                    byte[] bytes = response.getBytes("ISO-8859-1");
                                    response = new String(bytes, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                Gson gson = new Gson();
                                Type listType = new TypeToken<ArrayList<Country>>() {
                                }.getType();
                                try {
                                    countryList = gson.fromJson(response, listType);
                                } catch (JsonParseException e) {
                                    anaDialog.dismiss();
                                    return;
                                }
                                boolean matched = false;
                                // The loop does not stop at a match. Every country whose name
                                // matches starts its own city request, and all of them write the
                                // same Constants fields.
                                for (Country country : countryList) {
                                    if (Constants.address != null) {
                                        // The device's country name is upper-cased with the
                                        // default locale and then stripped of accents before the
                                        // comparison. For example, "Türkiye" becomes "TÜRKIYE" and
                                        // then "TURKIYE".
                                        String eng = getEnglishText(Constants.address.getCountryName().toUpperCase());
                                        if (country.getUlkeAdi().equals(eng)) {
                                            tv_country.setText(country.getUlkeAdi());
                                            Constants.selectedCountry = country.getUlkeAdi();
                                            Constants.selectedCountryCod = country.getUlkeID();
                                            matched = true;
                                            getCities(Utility.getInstance(view.getContext()).getString(R.string.api_country) + country.getUlkeID());
                                        }
                                    }
                                }
                                // Without a match there is no next request to close the dialog, so
                                // it is closed here.
                                if (!matched) {
                                    anaDialog.dismiss();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                anaDialog.dismiss();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Decomposes text into base letters plus combining marks (NFD) and deletes the marks.
     * "ÇANKAYA" gives "CANKAYA". Letters with no decomposition, such as ı, pass through unchanged.
     */
    private String getEnglishText(String text) {
        String s = text;
        String nameNFD = Normalizer.normalize(s, Normalizer.Form.NFD);
        String nameNoDia = null;
        // The character class covers the Unicode Combining Diacritical Marks block. The trailing +
        // removes a whole run of marks at once.
        Pattern p = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        nameNoDia = p.matcher(nameNFD).replaceAll("");
        return nameNoDia;

    }

    /**
     * Second step of the chain. It follows the same decode-and-parse pattern as getCountries, but
     * matches against the address's admin area.
     */
    private void getCities(String url) {
        RequestQueue queue = getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (cityList == null) {
                            if (!response.equals("")) {
                                try {
                                    byte[] bytes = response.getBytes("ISO-8859-1");
                                    response = new String(bytes, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                Gson gson = new Gson();
                                Type listType = new TypeToken<ArrayList<City>>() {
                                }.getType();
                                try {
                                    cityList = gson.fromJson(response, listType);
                                } catch (JsonParseException e) {
                                    anaDialog.dismiss();
                                    return;
                                }
                                boolean matched = false;
                                for (City city : cityList) {
                                    if (Constants.address != null) {
                                        // No accent stripping here: the admin area is only
                                        // upper-cased with Turkish rules, so "İzmir" must equal
                                        // "İZMİR" exactly as listed by the server.
                                        if (city.getSehirAdi().equals(Constants.address.getAdminArea().toUpperCase(trlocale))) {
                                            tv_city.setText(city.getSehirAdi());
                                            Constants.selectedCity = city.getSehirAdi();
                                            Constants.selectedCityCod = city.getSehirID();
                                            matched = true;
                                            // Each matching city starts its own town request, as
                                            // in getCountries.
                                            getTown(Utility.getInstance(view.getContext()).getString(R.string.api_city) + city.getSehirID());
                                        }
                                    }
                                }
                                if (!matched) {
                                    anaDialog.dismiss();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                anaDialog.dismiss();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Final step. It lists every town and marks the one that matches the address's sub-admin area
     * as the pending choice.
     */
    private void getTown(String url) {
        RequestQueue queue = getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (towsList == null) {
                            if (!response.equals("")) {
                                try {
                                    byte[] bytes = response.getBytes("ISO-8859-1");
                                    response = new String(bytes, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                Gson gson = new Gson();
                                Type listType = new TypeToken<ArrayList<Town>>() {
                                }.getType();
                                try {
                                    towsList = gson.fromJson(response, listType);
                                } catch (JsonParseException e) {
                                    anaDialog.dismiss();
                                    return;
                                }
                                List<TownDataModel> townDataModels = new ArrayList<>();
                                for (int i = 0; i < towsList.size(); i++) {
                                    // When Constants.address is null, no rows are added at all,
                                    // and the list shows empty.
                                    if (Constants.address != null) {
                                        // A match sets newSelectedTown and newSelectedTownCod,
                                        // which the forward button needs. If several towns match,
                                        // the last one wins. If none match, the pending fields
                                        // keep their earlier values.
                                        if (Constants.address.getSubAdminArea() != null && Constants.address.getSubAdminArea().toUpperCase(trlocale).equals(towsList.get(i).getIlceAdi())) {
                                            Constants.newSelectedTown = towsList.get(i).getIlceAdi();
                                            Constants.newSelectedTownCod = towsList.get(i).getIlceID();
                                            townDataModels.add(new TownDataModel(towsList.get(i).getIlceAdi(), towsList.get(i).getIlceAdiEn(), towsList.get(i).getIlceID(), activity.getResources().getColor(R.color.colorWight)));
                                        } else {
                                            townDataModels.add(new TownDataModel(towsList.get(i).getIlceAdi(), towsList.get(i).getIlceAdiEn(), towsList.get(i).getIlceID(), activity.getResources().getColor(R.color.colorSolukMavi)));
                                        }
                                    }
                                }
                                // The adapter is built only while the fragment is still attached.
                                // The dialog below is dismissed either way, so it never outlives
                                // this last step.
                                if (getActivity() != null) {
                                    TownAdapter townAdapter = new TownAdapter(getActivity(), townDataModels);
                                    lv_towns.setAdapter(townAdapter);
                                    townAdapter.notifyDataSetChanged();
                                }
                                anaDialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                anaDialog.dismiss();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Fetches the times for the pending town. An error is told by a toast; the activity stays open
     * and nothing is stored.
     */
    private void getVakitler(String url) {
        RequestQueue queue = getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("")) {
                            // Decoding and parsing share one try block, so an encoding error also
                            // skips the parse and keeps the previous vakitList.
                            try {
                                byte[] bytes = response.getBytes("ISO-8859-1");
                                response = new String(bytes, "UTF-8");
                                Gson gson = new Gson();
                                Type listType = new TypeToken<ArrayList<Vakit>>() {
                                }.getType();
                                vakitList = gson.fromJson(response, listType);
                            } catch (UnsupportedEncodingException | JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (vakitList != null) {
                                // Storage needs more than one entry. A list with zero or one entry
                                // stores nothing, shows no toast and leaves the activity open.
                                if (vakitList.size() > 1) {
                                    Constants.vakitList = vakitList;
                                    // Stores the re-decoded JSON text itself, not the parsed list,
                                    // and resets "sapma" to 0 for the new location.
                                    SettingDB.getInstance(view.getContext()).duzenle("vakitler", response);
                                    SettingDB.getInstance(view.getContext()).duzenle("sapma", 0);
                                    SettingDB.getInstance(view.getContext()).duzenle("selectedCountry", Constants.selectedCountry);
                                    SettingDB.getInstance(view.getContext()).duzenle("selectedCountryCod", Constants.selectedCountryCod);
                                    SettingDB.getInstance(view.getContext()).duzenle("selectedCity", Constants.selectedCity);
                                    SettingDB.getInstance(view.getContext()).duzenle("selectedCityCod", Constants.selectedCityCod);
                                    // The stored town comes from the pending newSelectedTown
                                    // fields, not from selectedTown. Country and city come from
                                    // the selected fields set earlier.
                                    SettingDB.getInstance(view.getContext()).duzenle("selectedTown", Constants.newSelectedTown);
                                    SettingDB.getInstance(view.getContext()).duzenle("selectedTownCod", Constants.newSelectedTownCod);
                                    // Only with a host activity are the in-memory selected town
                                    // fields updated and the update triggered. The activity is
                                    // then finished, which closes the whole choice flow.
                                    if (activity != null) {
                                        Constants.selectedTown = Constants.newSelectedTown;
                                        Constants.selectedTownCod = Constants.newSelectedTownCod;
                                        VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
                                        activity.finish();
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure shows a short toast and leaves all stored settings as they were.
                Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.vakit_update_2), Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Callback from the country dialog. It shows the country and the first city of cityList, so
     * cityList must hold at least one entry. All towns are listed without a highlight, and the
     * dialog is closed.
     */
    public void setCountry(Country country, List<City> cityList, List<Town> towsList) {
        this.tv_country.setText(country.getUlkeAdi());
        this.tv_city.setText(cityList.get(0).getSehirAdi());
        List<TownDataModel> townDataModels = new ArrayList<>();
        for (int i = 0; i < towsList.size(); i++) {
            // Every row gets colorSolukMavi, because no town is picked yet after a manual country
            // change.
            townDataModels.add(new TownDataModel(towsList.get(i).getIlceAdi(), towsList.get(i).getIlceAdiEn(), towsList.get(i).getIlceID(), activity.getResources().getColor(R.color.colorSolukMavi)));
        }
        TownAdapter townAdapter = new TownAdapter(getActivity(), townDataModels);
        lv_towns.setAdapter(townAdapter);
        manuelCountryFragment.dismiss();
    }

    /**
     * Callback from the city dialog. It keeps the shown country, replaces the city and town list,
     * and closes the city dialog, so manuelCityFragment must already be set.
     */
    public void setCountry(City city, List<Town> towsList) {
        this.tv_city.setText(city.getSehirAdi());
        List<TownDataModel> townDataModels = new ArrayList<>();
        for (int i = 0; i < towsList.size(); i++) {
            townDataModels.add(new TownDataModel(towsList.get(i).getIlceAdi(), towsList.get(i).getIlceAdiEn(), towsList.get(i).getIlceID(), activity.getResources().getColor(R.color.colorSolukMavi)));
        }
        TownAdapter townAdapter = new TownAdapter(getActivity(), townDataModels);
        lv_towns.setAdapter(townAdapter);
        manuelCityFragment.dismiss();
    }

    /**
     * Wraps the forward action in a one-step progress dialog. getVakitler only enqueues a Volley
     * request and returns at once; Volley delivers its response later on the main thread.
     */
    class LoadVakitler extends AsyncTask<String, Integer, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A max of 1 with progress starting at 0 gives a bar that has exactly one step to
            // fill.
            progressDialog = new ProgressDialog(view.getContext());
            progressDialog.setMax(1);
            progressDialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
            progressDialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog));
            progressDialog.setProgress(0);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... strings) {
            // Returns as soon as the request is queued, so the steps below run before any response
            // arrives.
            getVakitler(strings[0]);

            // Reaches onProgressUpdate on the main thread and fills the bar to its max of 1.
            publishProgress(1);
            progressDialog.dismiss();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            Integer value = values[0];
            progressDialog.setProgress(value);

        }
    }
}
