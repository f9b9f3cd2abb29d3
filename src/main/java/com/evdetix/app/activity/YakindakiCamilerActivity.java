/*
 * On open, checks the fine location permission: from API 23 up without it, the activity requests
 * it and waits for onRequestPermissionsResult; otherwise it goes straight to camileriGetir.
 * camileriGetir takes the last known GPS fix, or failing that the network one, and sends one GET
 * with lat and lng through a new Volley queue. It builds a YakindakiCamiler per element of the
 * response's results array, with its distance from calculationByDistance. The adapter is set from
 * the Volley callback on the main thread. With no fix, a denied permission or a failed request,
 * the list stays empty.
 */
package com.evdetix.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdetix.app.R;
import com.evdetix.app.adapter.CamilerAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.YakindakiCamiler;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the mosques near the device's last known position, nearest first, with their distance in
 * km, from the places search of api_camiler.
 */
public class YakindakiCamilerActivity extends AppCompatActivity {

    /**
     * A field because the Volley callback sets its adapter after onCreate has returned.
     */
    private ListView lv_camiler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yakindaki_camiler);

        if (Utility.getInstance(this).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(this).getRemoveAds())
            AdsControl.getInstance(this).showGecisAds();

        ImageView iv_back_btn = findViewById(R.id.iv_back_btn);
        lv_camiler = findViewById(R.id.lv_camiler);
        LinearLayout ll_admob = findViewById(R.id.ll_admob);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Below API 23 permissions are granted at install time, so no runtime check is needed
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // On this path camileriGetir runs only from onRequestPermissionsResult, once the user
            // answers.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            camileriGetir();
        }

        if (!AdsControl.getInstance(this).getRemoveAds()) {
            AdsControl.getInstance(this).adLoading(this, AdSize.BANNER, ll_admob);
        } else {
            AdsControl.getInstance(this).adUnLoading(ll_admob);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, matching the single permission asked for; an empty array,
        // as for a cancelled request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            camileriGetir();
    }

    /** Asks the places search for the mosques around the last known fix, if there is one. */
    @SuppressWarnings("MissingPermission")
    private void camileriGetir() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation returns a cached fix without starting updates, so either provider
        // can give null when it has none.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // With no cached fix nothing is requested and the method is not retried.
        if (location == null)
            return;
        final LatLng konum = new LatLng(location.getLatitude(), location.getLongitude());

        // Double's toString always uses '.' as the decimal point whatever the locale, e.g.
        // "?lat=41.0&lng=29.0".
        String link = Utility.getInstance(this).getString(R.string.api_camiler) + "?lat=" + konum.latitude + "&lng=" + konum.longitude;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, link, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley reads a body with no charset header as ISO-8859-1; its bytes are UTF-8.
                String f = new String(response.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                List<YakindakiCamiler> camilerList = new ArrayList<>();
                // Each element of results needs geometry.location with lat and lng and a name;
                // place_id and vicinity are passed on as JsonElements, which are null when absent.
                for (JsonElement element : JsonParser.parseString(f).getAsJsonObject().getAsJsonArray("results")) {
                    JsonObject cami = element.getAsJsonObject();
                    JsonObject yer = cami.getAsJsonObject("geometry").getAsJsonObject("location");
                    LatLng camiKonum = new LatLng(yer.get("lat").getAsDouble(), yer.get("lng").getAsDouble());
                    camilerList.add(new YakindakiCamiler(cami.get("name").getAsString(), camiKonum,
                            cami.get("place_id"), cami.get("vicinity"), calculationByDistance(konum, camiKonum)));
                }
                lv_camiler.setAdapter(new CamilerAdapter(YakindakiCamilerActivity.this, camilerList));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Great-circle distance in km with two decimals, in the device's number format; below 1 km
     * the format leaves out the 0, which CamilerAdapter puts back (".85 km" shows as "0.85 km").
     */
    private String calculationByDistance(LatLng baslangic, LatLng bitis) {
        // Haversine formula on a sphere of radius 6371 km: a is the squared half-chord between the
        // points and 2·asin(√a) the central angle in radians. E.g. points 1° of latitude apart on
        // one meridian give dLat ≈ 0.017453, a ≈ 0.0000762, angle ≈ 0.017453, km ≈ 111.19.
        double dLat = Math.toRadians(bitis.latitude - baslangic.latitude);
        double dLon = Math.toRadians(bitis.longitude - baslangic.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(baslangic.latitude)) * Math.cos(Math.toRadians(bitis.latitude))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double km = 6371 * 2 * Math.asin(Math.sqrt(a));
        // "#.##" keeps at most two decimals with half-even rounding and drops trailing zeros:
        // 111.1949 gives "111.19", 2.5 gives "2.5", 3.0 gives "3".
        return new DecimalFormat("#.##").format(km) + " " + Utility.getInstance(this).getString(R.string.media_km);
    }
}
