/*
 * Puts a fixed GPS fix into the shadow LocationManager, then opens the nearby-mosques activity and
 * checks its list once the adapter appears. The rows are ordered nearest first. Each row shows the
 * distance in km with two decimals and a comma, then the name and the address. The permission is
 * granted and the provider enabled before the activity is built, so the fix is already there when
 * it starts; a WebServer runs for each test.
 */
package com.evdetix.app.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.activity.YakindakiCamilerActivity;
import com.evdetix.app.core.CoreaSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class YakindakiCamilerTest {
    private WebServer server;

    @Before
    public void setUp() throws Exception {
        server = WebServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMosquesNearTheDevicesFixAreListedNearestFirstWithDistanceNameAndAddress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.9867);
        fix.setLongitude(35.3227);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // simulateLocation records the fix as the provider's last known location and delivers it
        // to any registered listeners.
        shadowOf(locationManager).simulateLocation(fix);

        Activity activity = Robolectric.buildActivity(YakindakiCamilerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_camiler);
        CoreaSupport.idleUntil(() -> list.getAdapter() != null);

        // 0.005 degrees of longitude east of Ulu Camii: 0.44 km, with the Turkish decimal comma.
        assertEquals("0,44 km", text(list, 0, R.id.tv_km));
        assertEquals("Ulu Camii", text(list, 0, R.id.tv_cami_adi));
        assertEquals("Ulucami, Seyhan/Adana", text(list, 0, R.id.tv_cami_adresi));
        // The second row is the farther mosque, 0.69 km against 0.44 km, which shows that the list
        // is sorted by distance.
        assertEquals("Yağ Camii", text(list, 1, R.id.tv_cami_adi));
        assertEquals("0,69 km", text(list, 1, R.id.tv_km));
    }

    /**
     * Builds a fresh row view for the position and reads one TextView from it, without laying out
     * the ListView.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
