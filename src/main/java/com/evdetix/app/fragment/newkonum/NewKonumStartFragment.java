/*
 * Lets the user set a new location either from the device's position or by hand. Both paths
 * require the agreement checkbox and an internet connection. onCreateView clears any pending town
 * choice, plays a staged fade-in of the screen's parts from a worker thread, and wires the two
 * buttons. The location button goes through the runtime permission request, whose granted result
 * re-enters buildAlertMessageNoGps. That method either asks the user to turn location on, or reads
 * a cached fix, reverse-geocodes it and replaces the main container with NewKonumEndFragment,
 * leaving the address or fallback country and city in Constants. Location update registrations
 * made here are removed in onPause and onDestroy.
 */
package com.evdetix.app.fragment.newkonum;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evdetix.app.R;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.NotificationRegulative;
import com.evdetix.app.fragment.begin.GizlilikSozFragment;
import com.evdetix.app.net.Utility;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Implements LocationListener only so it can pass itself to requestLocationUpdates. All four
 * callbacks are empty, so the fix actually used comes from getLastKnownLocation, not from updates.
 */
public class NewKonumStartFragment extends Fragment implements LocationListener {

    private View view;

    private TextView tv_kayan;
    private LinearLayout ll_info;

    /**
     * Set by the one-argument constructor or, when null, from getActivity() in onCreateView. The
     * animation thread and the toasts use it, so it must be non-null before that thread starts.
     */
    private Activity activity;
    /**
     * Stays null until the first buildAlertMessageNoGps call assigns it, which is why stopUsingGPS
     * checks it before removing updates.
     */
    private LocationManager locationManager;
    /**
     * Opens the system location settings screen; fired by the dialog's positive button when both
     * providers are off.
     */
    private Intent intentLoc = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    /**
     * Both provider flags are refreshed on each buildAlertMessageNoGps call. If that lookup
     * throws, they keep their previous values (false at first), which leads to the turn-on dialog.
     */
    private boolean isGPSEnabled = false;
    private boolean isNetworkEnabled = false;
    /**
     * Minimum movement in meters between updates, used for both the network and the GPS
     * registration.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * 1000 * 60 = 60000 ms, so at most one update per minute from each provider.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;

    public NewKonumStartFragment() {
    }

    /**
     * Used when the caller already holds the activity; the no-argument form leaves it null for
     * onCreateView to fill.
     */
    public NewKonumStartFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only when there is an active network that is both available and connected; a null
     * active network counts as offline. Needs the fragment attached, since getActivity() is
     * dereferenced.
     */
    private boolean internetErisimi() {
        ConnectivityManager baglantiYoneticisi = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return baglantiYoneticisi.getActiveNetworkInfo() != null && baglantiYoneticisi.getActiveNetworkInfo().isAvailable() && baglantiYoneticisi.getActiveNetworkInfo().isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (activity == null) activity = getActivity();
        view = inflater.inflate(R.layout.fragment_new_konum_start, container, false);
        // A change of location starts with no town picked (a tap in setup's list also set these)
        // and no town list handed on.
        Constants.newSelectedTown = null;
        Constants.newSelectedTownCod = null;
        Constants.isFindLocation = false;

        final Button btn_mylocation = view.findViewById(R.id.btn_mylocation);
        final ImageView iv_vaktinde = view.findViewById(R.id.iv_vaktinde);

        final LinearLayout ll_sozlesme = view.findViewById(R.id.ll_sozlesme);
        final CheckBox cb_sozlesme = view.findViewById(R.id.cb_sozlesme);
        TextView tv_gizlilik_soz = view.findViewById(R.id.tv_gizlilik_soz);
        // Restores the agreement checkbox from the "sozlesme" preference, checked when the key was
        // never saved. Both buttons refuse to go on while it is unchecked.
        cb_sozlesme.setChecked(NotificationRegulative.getInstance(view.getContext()).GET.getBoolean("sozlesme", true));

        ll_info = view.findViewById(R.id.ll_info);
        tv_kayan = view.findViewById(R.id.tv_kayan);

        tv_gizlilik_soz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the privacy text as a dialog; a copy already under the same tag is removed
                // in the same transaction so two never stack.
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                GizlilikSozFragment dialogFragment = new GizlilikSozFragment();
                Fragment previousFragment = fm.findFragmentByTag("GizlilikSozFragment");
                if (previousFragment != null) { // Önceki fragment'i kaldır
                    ft.remove(previousFragment);
                }
                ft.addToBackStack(null); // Geri istendiğinde back stack'e eklemek için
                dialogFragment.show(ft, "GizlilikSozFragment");
            }
        });

        // The worker thread staggers the entrance: tv_sa starts at 0 ms, iv_vaktinde at 1750 ms,
        // the agreement row at 3250 ms and the buttons at 4750 ms. Sleeping happens off the main
        // thread, and every view change is posted back with runOnUiThread. An interrupt skips the
        // remaining steps.
        new Thread() {
            @Override
            public void run() {
                try {

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            YoYo.with(Techniques.FadeInDown)
                                    .duration(1750)
                                    .repeat(0)
                                    .playOn(view.findViewById(R.id.tv_sa));
                        }
                    });

                    sleep(1750);

                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            iv_vaktinde.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.FadeInDown)
                                    .duration(1750)
                                    .repeat(0)
                                    .playOn(view.findViewById(R.id.iv_vaktinde));

                        }
                    });

                    sleep(1500);

                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            ll_sozlesme.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.FadeInDown)
                                    .duration(1500)
                                    .repeat(0)
                                    .playOn(view.findViewById(R.id.ll_sozlesme));

                        }
                    });

                    sleep(1500);

                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            btn_mylocation.setVisibility(View.VISIBLE);
                            // btn_manuel becomes visible at the same moment, but only the location
                            // button is animated.
                            view.findViewById(R.id.btn_manuel).setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.FadeInDown)
                                    .duration(1500)
                                    .repeat(0)
                                    .playOn(view.findViewById(R.id.btn_mylocation));

                        }
                    });


                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        btn_mylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Gates run in order: agreement, then the permission check, then internet. Only
                // when all pass does the provider check start.
                if (cb_sozlesme.isChecked()) {
                    // On API 23 and later without fine location permission, the request is made
                    // with code 1. onRequestPermissionsResult matches that code and resumes the
                    // same flow after a grant; older versions go straight on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // izin istiyoruz
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                1);
                    } else {
                        // Without a connection, only a toast is shown and no location work starts.
                        if (internetErisimi()) buildAlertMessageNoGps(view.getContext());
                        else
                            Toast.makeText(activity, Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(activity, Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_0), Toast.LENGTH_SHORT).show();
            }
        });

        // The town by hand, as setup offers it: country, city and town spinners.
        view.findViewById(R.id.btn_manuel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gates as the location button minus the permission: agreement first, then
                // internet.
                if (!cb_sozlesme.isChecked())
                    Toast.makeText(activity, Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_0), Toast.LENGTH_SHORT).show();
                else if (internetErisimi())
                    getFragmentManager().beginTransaction().replace(R.id.main_container, new NewKonumManuelFragment(activity)).commit();
                else
                    Toast.makeText(activity, Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();
            }
        });

        return view;
    }

    /**
     * Despite the name, this drives the whole automatic lookup. It queries both providers; if
     * either is on, it shows the scrolling notice, tries a cached fix and geocodes it.
     * hereLocation navigates on success, otherwise the fallback below does. With both providers
     * off, a dialog offers the settings screen instead.
     */
    private void buildAlertMessageNoGps(Context ctx) {

        try {
            locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            Log.e("NewKonumStart--Alert", ex.getMessage());
        }

        if (isGPSEnabled || isNetworkEnabled) {

            // Selecting the TextView is what starts its marquee scrolling, so the notice moves
            // while the lookup runs.
            tv_kayan.setSelected(true);
            tv_kayan.setText(Utility.getInstance(view.getContext()).getString(R.string.tv_kayan));
            ll_info.setVisibility(View.VISIBLE);

            // A null result means no provider had a cached fix; it is not retried. A fix that
            // can't be geocoded is taken the same way.
            Location loc = getLocation();
            // When the fix geocodes, hereLocation has already replaced the screen, so nothing more
            // happens here.
            if (loc == null || !hereLocation(loc.getLatitude(), loc.getLongitude())) {

                // Fallback: clears any stored address, writes fixed default country and city codes
                // and names into Constants, and still opens the end screen, with the
                // toast_bengin_1 message.
                Constants.address = null;

                Constants.selectedCountryCod = "2";
                Constants.selectedCountry = "TURKIYE";

                Constants.selectedCityCod = "500";
                Constants.selectedCity = "ADANA";

                NewKonumEndFragment newKonumEndFragment = new NewKonumEndFragment(activity);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_container, newKonumEndFragment)
                        .commit();

                Toast.makeText(activity, Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_1), Toast.LENGTH_SHORT).show();
                ll_info.setVisibility(View.GONE);
            }

        } else {

            //GPS kapalıdır. Açılması istenmelidir.
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AlertDialogTheme);
            // setCancelable(false) means the dialog closes only through its buttons. Yes opens
            // location settings and No just dismisses; nothing here resumes the lookup afterwards,
            // so the user must tap the location button again.
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setIcon(getResources().getDrawable(R.drawable.main_icon));
            builder.setMessage(getResources().getString(R.string.app_dialog_message_location_open))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(intentLoc);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }

    }

    /*kullanıcının konumu*/
    private Location getLocation() {
        // The network provider is tried first; GPS is asked only when the network gave no cached
        // fix. Each try registers this fragment for updates (60 s / 10 m) before reading the last
        // known location, so the providers stay active until stopUsingGPS. Any exception, such as
        // a SecurityException without permission, is caught and whatever was found so far is
        // returned.
        Location location = null;
        try {

            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this
                );
                if (locationManager != null) {
                    location = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }

            if (isGPSEnabled) {
                if (location == null) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this
                    );
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Reverse-geocodes with a Turkish locale and asks for at most one result. If the list is empty
     * or an IOException occurs, it returns false and the caller goes on as with no fix.
     */
    private boolean hereLocation(double lat, double lon) {

        // A Turkish locale makes the geocoder return place names in Turkish where it has them.
        Locale locale = new Locale("tr", "TR");
        Geocoder cdc = new Geocoder(view.getContext(), locale);

        List<Address> listAddresses;

        try {

            // Only the first address is used; it is stored whole in Constants.address for the end
            // screen to read.
            listAddresses = cdc.getFromLocation(lat, lon, 1);
            if (null != listAddresses && listAddresses.size() > 0) {

                Log.e("my_location", listAddresses.get(0).getCountryCode() + "/" + listAddresses.get(0).getCountryName() + "/" + listAddresses.get(0).getAdminArea() + "/" + listAddresses.get(0).getSubAdminArea());

                Constants.address = listAddresses.get(0);

                NewKonumEndFragment newKonumEndFragment = new NewKonumEndFragment(activity);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_container, newKonumEndFragment)
                        .commit();

                Toast.makeText(activity, Utility.getInstance(view.getContext()).getString(R.string.konum_bulundu), Toast.LENGTH_SHORT).show();
                ll_info.setVisibility(View.GONE);
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Only request code 1 is handled. An empty or denied result leaves the screen as it was, with
     * no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    buildAlertMessageNoGps(view.getContext());

                }
            }
        }
    }

    /**
     * Left empty because the fix used is the cached one read in getLocation; updates arriving
     * later are ignored.
     */
    public void onLocationChanged(Location location) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onPause() {
        // Removing updates here ends the registrations from getLocation once the screen leaves the
        // foreground; onDestroy does the same.
        super.onPause();
        stopUsingGPS();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopUsingGPS();
    }

    /*Konum güncellemelerini durdurur. */
    private void stopUsingGPS() {

        // Does nothing when buildAlertMessageNoGps was never reached, since locationManager is
        // then still null.
        if (locationManager != null)
            locationManager.removeUpdates(this);

    }

}
