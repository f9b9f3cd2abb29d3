/*
 * Runs the first setup step, where both buttons only show a toast until the agreement box is
 * ticked, and each change of the box is saved at once. The location button checks the agreement,
 * then the location permission, then the network, in that order; a permission request resumes in
 * onRequestPermissionsResult, which goes straight to findLocation. findLocation reads the last fix
 * on the main thread and geocodes it on a worker thread that writes Constants.address. It then
 * chooses, on the main thread, between the found address and a preset country and city, and
 * replaces itself with BeginFragment2. The host Activity comes from the one-argument constructor
 * and is handed to each next step.
 */
package com.evdetix.app.fragment.begin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.NotificationRegulative;
import com.evdetix.app.net.Utility;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * First step of first-run setup, the twin of NewKonumStartFragment: the agreement, then either the
 * location button (permission, location check, last known fix, Turkish geocoder) leading to
 * BeginFragment2 with Constants.address set, or the manual path to BeginFragment1_5.
 * Constants.isFindLocation starts false here; BeginFragment1_5 sets it when it hands BeginFragment2
 * the town list, and BeginFragment3's back button, which builds BeginFragment2 without one, clears it.
 */
public class BeginFragment1 extends Fragment {

    /**
     * The host screen from the one-argument constructor; it supplies the toasts, the permission
     * check, the main-thread hand-off and the Activity given to BeginFragment1_5 and
     * BeginFragment2.
     */
    private Activity activity;
    private View view;
    private CheckBox cb_sozlesme;
    /**
     * Progress panel, visible only while findLocation waits for the geocoder.
     */
    private LinearLayout ll_info;

    /**
     * Public no-argument constructor, which the framework needs to re-create a fragment.
     */
    public BeginFragment1() {
    }

    public BeginFragment1(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_begin_fragment1, container, false);
        // Reset every time the view is built, so coming back to this step clears a flag set by a
        // later step.
        Constants.isFindLocation = false;

        Button btn_mylocation = view.findViewById(R.id.btn_mylocation);
        Button btn_manuel = view.findViewById(R.id.btn_manuel);
        TextView tv_gizlilik_soz = view.findViewById(R.id.tv_gizlilik_soz);
        ll_info = view.findViewById(R.id.ll_info);
        cb_sozlesme = view.findViewById(R.id.cb_sozlesme);
        // The choice is kept in "sozlesme", which NewKonumStartFragment reads back.
        cb_sozlesme.setChecked(NotificationRegulative.getInstance(view.getContext()).GET.getBoolean("sozlesme", true));
        cb_sozlesme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit() writes synchronously; the buttons themselves read the checkbox, not
                // this preference.
                NotificationRegulative.getInstance(buttonView.getContext()).SET.putBoolean("sozlesme", isChecked).commit();
            }
        });

        tv_gizlilik_soz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Dropping a copy already shown under this tag keeps repeated taps to one dialog,
                // and the back stack entry lets Back close it.
                Fragment previousFragment = fm.findFragmentByTag("GizlilikSozFragment");
                if (previousFragment != null) {
                    ft.remove(previousFragment);
                }
                ft.addToBackStack(null);
                new GizlilikSozFragment().show(ft, "GizlilikSozFragment");
            }
        });

        btn_mylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: agreement, then permission (Android M and later only), then
                // network. A missing grant ends this tap, and the grant itself continues in
                // onRequestPermissionsResult without the network check.
                if (!cb_sozlesme.isChecked()) {
                    Toast.makeText(activity, Utility.getInstance(activity).getString(R.string.toast_bengin_0), Toast.LENGTH_SHORT).show();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The fragment's own requestPermissions routes the answer, with request code
                    // 1, to this fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else if (Utility.getInstance(activity).internetErisimi()) {
                    findLocation(activity);
                } else {
                    Toast.makeText(activity, Utility.getInstance(activity).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_manuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb_sozlesme.isChecked()) {
                    Toast.makeText(activity, Utility.getInstance(activity).getString(R.string.toast_bengin_0), Toast.LENGTH_SHORT).show();
                } else if (Utility.getInstance(activity).internetErisimi()) {
                    // Cleared so that a geocoded address from an earlier location attempt is not
                    // carried into the manual path.
                    Constants.address = null;
                    getFragmentManager().beginTransaction().replace(R.id.main_container, new BeginFragment1_5(activity)).commit();
                } else {
                    Toast.makeText(activity, Utility.getInstance(activity).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * With a location provider on, the last known fix is geocoded; with none, the default
     * TURKIYE / ADANA selection is used; with the providers off, the user is asked to turn them on.
     */
    private void findLocation(Context ctx) {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off no fix can exist, so the user is sent to system settings;
        // nothing retries afterwards, and the button has to be tapped again.
        if (!isGPSEnabled && !isNetworkEnabled) {
            new AlertDialog.Builder(ctx, R.style.AlertDialogTheme)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setIcon(getResources().getDrawable(R.drawable.main_icon))
                    .setMessage(getResources().getString(R.string.app_dialog_message_location_open))
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), null)
                    .show();
            return;
        }
        // Hidden again by the main-thread step below, unless the fragment is gone by the time that
        // step runs.
        ll_info.setVisibility(View.VISIBLE);
        Location location = null;
        try {
            // Network is asked first, and GPS only if that gave nothing; either returns null when
            // it holds no fix, which ends in the preset selection.
            if (isNetworkEnabled)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null && isGPSEnabled)
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            // A SecurityException, such as a permission withdrawn in the meantime, leaves location
            // null.
            e.printStackTrace();
        }
        // Cleared before the worker starts, so the main-thread check below sees only this
        // attempt's result.
        Constants.address = null;
        // Effectively final copy, so the anonymous thread can capture it.
        final Location fix = location;
        // The geocoder waits on the network, so it runs off the main thread while ll_info shows;
        // its outcome is taken on the main thread, while this screen is still added.
        new Thread() {
            @Override
            public void run() {
                if (fix != null) {
                    try {
                        // Turkish-locale geocoding of the fix, with at most one result; an
                        // IOException or an empty list leaves the address null, the same outcome
                        // as having no fix.
                        List<Address> addresses = new Geocoder(ctx, new Locale("tr", "TR")).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        if (addresses != null && addresses.size() > 0)
                            Constants.address = addresses.get(0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the user has left this screen, nothing is shown or replaced, but the
                        // address written by the worker stays in Constants.
                        if (!isAdded()) return;
                        if (Constants.address != null) {
                            Toast.makeText(activity, Utility.getInstance(activity).getString(R.string.konum_bulundu), Toast.LENGTH_SHORT).show();
                        } else {
                            // This is the case with no address, whether there was no fix or
                            // geocoding failed: the preset country and city fill the selection
                            // instead.
                            Constants.selectedCountryCod = "2";
                            Constants.selectedCountry = "TURKIYE";
                            Constants.selectedCityCod = "500";
                            Constants.selectedCity = "ADANA";
                            Toast.makeText(activity, Utility.getInstance(activity).getString(R.string.toast_bengin_1), Toast.LENGTH_SHORT).show();
                        }
                        ll_info.setVisibility(View.GONE);
                        // The outcome can come after the activity saved its state (Home); a
                        // process restored from that state starts setup again.
                        getFragmentManager().beginTransaction().replace(R.id.main_container, new BeginFragment2(activity)).commitAllowingStateLoss();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the single permission asked for with code 1 is checked; a denial does nothing, and
        // the next tap on the location button goes through the permission check again.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            findLocation(activity);
        }
    }
}
