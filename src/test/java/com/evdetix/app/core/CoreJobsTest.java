/*
 * Robolectric tests of the core jobs: first-run setup in BeginningActivity, alarm scheduling by
 * VakitUpdate, the on-time screen, and MyService fetching a month. Setup goes in steps: a location
 * found by a fix or picked by hand through dialogs or spinners, then a town list, then lead times
 * and sounds. A last tap of iv_check stores the settings and finishes. Tests that need data start
 * CoreaSupport.server() and stop it in finally, and they wait with idleUntil wherever work ends
 * off the main thread. Each test starts from fresh() and clockAt(12, 0), and tearDown ends the
 * leftover animation threads and restores the clock.
 */
package com.evdetix.app.core;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.activity.BeginningActivity;
import com.evdetix.app.activity.MainActivity;
import com.evdetix.app.activity.NewKonumActivity;
import com.evdetix.app.activity.VaktindeActivity;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.Database;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Kaza;
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.enums.HangiNamaz;
import com.evdetix.app.fragment.newkonum.NewKonumStartFragment;
import com.evdetix.app.net.VakitUpdate;
import com.evdetix.app.servis.MyService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.evdetix.app.core.CoreaSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The core jobs through the app's own classes: first-run setup, alarms, the on-time screen and
 * the service fetching a new month.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Set from fresh() in setUp, so each test works on the application after the reset.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = fresh();
        clockAt(12, 0);
    }

    @After
    public void tearDown() throws Exception {
        // The change of location's start screen posts its animation steps for a few seconds.
        endThreads(NewKonumStartFragment.class);
        restoreClock();
    }

    /**
     * Depth-first search that checks the view itself first, then its children in order. It returns
     * the first view of the given type, or null when there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Runs only the work already posted to the main looper; unlike idleUntil, it does not wait on
     * a condition.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunFromTheLauncher() throws Exception {
        // Started before any activity so that the city, town and month requests have a server to
        // reach. The finally block stops it even when an assert fails.
        standin.server.WebServer server = CoreaSupport.server();
        try {
            firstRun();
        } finally {
            server.stop();
        }
    }

    private void firstRun() throws Exception {
        // On a first open, MainActivity starts BeginningActivity instead of showing the times.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BeginningActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<BeginningActivity> setup = Robolectric.buildActivity(BeginningActivity.class, next).setup();
        BeginningActivity activity = setup.get();
        // Location permission is granted and the network provider is enabled, but no last known
        // location is set.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // No fix: the default country and city, and the town still to be chosen.
        activity.findViewById(R.id.btn_mylocation).performClick();
        // tv_city exists only once the next step is shown, so the test waits for it.
        idleUntil(() -> activity.findViewById(R.id.tv_city) != null);
        assertEquals(app.getString(R.string.toast_bengin_1), ShadowToast.getTextOfLatestToast());
        assertEquals("ADANA", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        // Going forward with no town picked shows toast_bengin_2 and stays on the step.
        activity.findViewById(R.id.iv_back_r).performClick();
        assertEquals(app.getString(R.string.toast_bengin_2), ShadowToast.getTextOfLatestToast());

        // By hand: the city dialog lists the country's cities from the server, a city its towns.
        activity.findViewById(R.id.iv_city).performClick();
        idle();
        // The city dialog is a DialogFragment found by its tag, and its list lives in the dialog's
        // window.
        ListView cities = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ManuelCityFragment")).getDialog().findViewById(R.id.lv_country);
        // The adapter is filled once the server answers; the test waits until it has more than one
        // entry.
        CoreaSupport.idleUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        ListView towns = activity.findViewById(R.id.lv_towns);
        // The first city has 15 towns. Town 11 is the one later stored as "9146" and shown as
        // SEYHAN.
        CoreaSupport.idleUntil(() -> towns.getAdapter() != null && towns.getAdapter().getCount() == 15);
        // The click goes to the tv_town view inside the row, not through the ListView's item
        // click.
        towns.getAdapter().getView(11, null, towns).findViewById(R.id.tv_town).performClick();
        // Forward to the step with the lead times and sounds.
        activity.findViewById(R.id.iv_back_r).performClick();
        idle();
        // Under "İmsaktan önce" the row of imsak's lead time and sound, under "Güneşe kala" güneş's.
        for (int[] ids : new int[][]{{R.id.sw_vaktinde_once_2, R.id.tv_dakika_3, R.id.tv_ses_3}, {R.id.sw_gunese_3, R.id.tv_dakika_2, R.id.tv_ses_2}}) {
            // For each pair, the row right after the switch in its column must hold both the
            // lead-time and the sound views. For example, tv_dakika_3 and tv_ses_3 must sit in the
            // row that follows sw_vaktinde_once_2.
            ViewGroup column = (ViewGroup) activity.findViewById(ids[0]).getParent();
            View row = column.getChildAt(column.indexOfChild(activity.findViewById(ids[0])) + 1);
            assertEquals(row, activity.findViewById(ids[1]).getParent());
            assertEquals(row, activity.findViewById(ids[2]).getParent());
        }
        // The lead time shown for güneş is the one stored for güneş.
        activity.findViewById(R.id.tv_dakika_2).performClick();
        idle();
        // The popup menu's list is taken by android.R.id.list, with a search of the content view
        // as a fallback.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        if (menu == null) menu = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        // Picks position 2 with no view, which the field then shows as "10 minute".
        menu.performItemClick(null, 2, 0);
        idle();
        assertEquals("10 " + app.getString(R.string.minute), ((TextView) activity.findViewById(R.id.tv_dakika_2)).getText().toString());
        activity.findViewById(R.id.iv_check).performClick();
        // güneş gets the 10 just picked, imsak keeps 45, firstOpen drops to 0, and the picked town
        // code is stored.
        assertEquals(10, SettingDB.getInstance(app).getSetting("gunes", 0).getValue_int());
        assertEquals(45, SettingDB.getInstance(app).getSetting("imsak", 0).getValue_int());
        assertEquals(0, SettingDB.getInstance(app).getSetting("firstOpen", 1).getValue_int());
        assertEquals("9146", SettingDB.getInstance(app).getSetting("selectedTownCod", null).getValue_str());
        assertTrue(activity.isFinishing());

        // The main screen downloads the town's month and shows the town.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Waits until the downloaded month is stored under "vakitler".
        CoreaSupport.idleUntil(() -> SettingDB.getInstance(app).getSetting("vakitler", null).getValue_str() != null);
        // The month from the server fills the shared Constants.vakitList with 30 days.
        assertEquals(30, Constants.vakitList.size());
        // The ticker thread fills the town in through runOnUiThread.
        CoreaSupport.idleUntil(() -> ((TextView) main.findViewById(R.id.tv_selected_il)).getText().toString().contains("SEYHAN"));
        // Ends the ticker, which would run on into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void setupByHandListsTheTownsAndAChangeOfLocationStartsWithNoTownPicked() throws Exception {
        standin.server.WebServer server = CoreaSupport.server();
        try {
            // Launched only so that it starts BeginningActivity, whose Intent is taken next.
            Robolectric.buildActivity(MainActivity.class).setup();
            BeginningActivity activity = Robolectric.buildActivity(BeginningActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            activity.findViewById(R.id.btn_manuel).performClick();
            // Runs the pending transaction so that the by-hand fragment's spinners exist at once.
            activity.getSupportFragmentManager().executePendingTransactions();
            Spinner towns = activity.findViewById(R.id.spiner_town);
            // Each spinner refetches the lists below it when it first fills, and each town list
            // picks its first town: ADANA's towns come three times, and the pick follows the last.
            AtomicInteger lists = townLists(towns);
            CoreaSupport.idleUntil(() -> lists.get() == 3);
            // setSelection(11, false) picks the twelfth town without animation. The pick shows up
            // in Constants.selectedTownCod once its work ends.
            towns.setSelection(11, false);
            CoreaSupport.idleUntil(() -> "9146".equals(Constants.selectedTownCod));
            activity.findViewById(R.id.iv_check).performClick();
            idle();
            // Step 2 lists the city's towns, SEYHAN marked.
            ListView list = activity.findViewById(R.id.lv_towns);
            assertEquals(15, list.getAdapter().getCount());
            // In step 2 the already picked town is drawn in colorWight.
            assertEquals(app.getColor(R.color.colorWight), ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.tv_town)).getCurrentTextColor());
            list.getAdapter().getView(11, null, list).findViewById(R.id.tv_town).performClick();

            // On to step 3, back to step 2 (built without a list), and on to the end.
            activity.findViewById(R.id.iv_back_r).performClick();
            idle();
            // iv_back_l returns to step 2, where the city still reads ADANA.
            activity.findViewById(R.id.iv_back_l).performClick();
            idle();
            assertEquals("ADANA", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
            activity.findViewById(R.id.iv_back_r).performClick();
            idle();
            activity.findViewById(R.id.iv_check).performClick();
            // Going through step 2 and back keeps the town picked by hand.
            assertEquals("9146", SettingDB.getInstance(app).getSetting("selectedTownCod", null).getValue_str());
            assertTrue(activity.isFinishing());

            // The change of location starts with no town picked: with no fix and no town tapped,
            // forward asks for one.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Opens the change-of-location screen with no fix; it shows the default city, ADANA.
            NewKonumActivity change = changeOfLocationWithNoFix(app, main.get());
            assertEquals("ADANA", ((TextView) change.findViewById(R.id.tv_city)).getText().toString());
            change.findViewById(R.id.iv_back_r).performClick();
            assertEquals(app.getString(R.string.toast_bengin_2), ShadowToast.getTextOfLatestToast());
            // The warning keeps the screen open.
            assertFalse(change.isFinishing());
            // Destroying the main activity ends its ticker, as in firstRun.
            main.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    @Test
    public void setupStepTwoWithTheTownsPickedByHandSurvivesTheActivityBeingRecreated() throws Exception {
        standin.server.WebServer server = CoreaSupport.server();
        try {
            // Built directly, without going through MainActivity.
            ActivityController<BeginningActivity> setup = Robolectric.buildActivity(BeginningActivity.class).setup();
            setup.get().findViewById(R.id.btn_manuel).performClick();
            setup.get().getSupportFragmentManager().executePendingTransactions();
            AtomicInteger lists = townLists(setup.get().findViewById(R.id.spiner_town));
            CoreaSupport.idleUntil(() -> lists.get() == 3);
            // Forward from the by-hand step to step 2 once the three town lists have arrived.
            setup.get().findViewById(R.id.iv_check).performClick();
            idle();
            // A change of configuration restores step 2 without its list; setup then starts again.
            setup.recreate();
            idle();
            // The presence of btn_mylocation is the check that setup is back at its first step.
            assertTrue(setup.get().findViewById(R.id.btn_mylocation) != null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aKnownFixIsLookedUpWhileTheSearchShows() throws Exception {
        standin.server.WebServer server = CoreaSupport.server();
        try {
            ActivityController<BeginningActivity> setup = Robolectric.buildActivity(BeginningActivity.class).setup();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            // A last known network fix at latitude 37.0, longitude 35.3, so the search has a
            // location to look up.
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(37.0);
            fix.setLongitude(35.3);
            shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
            setup.get().findViewById(R.id.btn_mylocation).performClick();
            // The address is looked up off the main thread, so the search shows meanwhile.
            assertEquals(View.VISIBLE, setup.get().findViewById(R.id.ll_info).getVisibility());
            // Waits for the lookup to reach the next step, which shows toast_bengin_1, as in the
            // no-fix case.
            idleUntil(() -> setup.get().findViewById(R.id.tv_city) != null);
            assertEquals(app.getString(R.string.toast_bengin_1), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void setupStepTwosCityAndCountryDialogsCloseWhenTheActivityIsRecreated() throws Exception {
        standin.server.WebServer server = CoreaSupport.server();
        try {
            ActivityController<BeginningActivity> setup = Robolectric.buildActivity(BeginningActivity.class).setup();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            // Runs the same sequence for each dialog tag. Each pass ends in a recreate, so the
            // next pass starts again from the first step.
            for (String dialog : new String[]{"ManuelCityFragment", "ManuelCountryFragment"}) {
                setup.get().findViewById(R.id.btn_mylocation).performClick();
                idleUntil(() -> setup.get().findViewById(R.id.iv_city) != null);
                // Opens the city or the country picker, depending on the tag.
                setup.get().findViewById(dialog.equals("ManuelCityFragment") ? R.id.iv_city : R.id.iv_country).performClick();
                idle();
                // Setup starts again, with no picker left over it that has no step to fill.
                setup.recreate();
                idle();
                assertTrue(setup.get().findViewById(R.id.btn_mylocation) != null);
                // The picker's fragment must not survive the recreate.
                assertNull(setup.get().getSupportFragmentManager().findFragmentByTag(dialog));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void alarmsAreSetForTheTimesAheadOnly() {
        // imsak and güneş passed 3 and 2 minutes ago; the other four are 20 to 23 minutes ahead,
        // and every lead time is 10.
        storeWeek(app, "", at(-3), at(-2), at(20), at(21), at(22), at(23));
        for (String key : new String[]{"imsak", "gunes", "ogle", "ikindi", "aksam", "yatsi"})
            SettingDB.getInstance(app).duzenle(key, 10);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        VakitUpdate.getInstance(app).setVakitlerUpdate();
        long now = System.currentTimeMillis();
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        // One minute of slack, so an alarm due this minute still passes.
        for (ShadowAlarmManager.ScheduledAlarm alarm : set)
            assertTrue("an alarm in the past", alarm.triggerAtTime > now - 60000);
        // öğle, ikindi, akşam, yatsı: on time and ten minutes before; imsak and güneş are past.
        assertEquals(8, set.size());

        // With kadin_ozel set to 1, a new update leaves no alarms at all, so the 8 set before are
        // cancelled too.
        SettingDB.getInstance(app).duzenle("kadin_ozel", 1);
        VakitUpdate.getInstance(app).setVakitlerUpdate();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void onTimeScreenAtImsakShowsItsHadithAndRecordsYatsiAsMissed() throws Exception {
        // imsak began a minute ago, and the other times follow every 30 minutes.
        storeWeek(app, "", at(-1), at(30), at(60), at(90), at(120), at(150));
        VaktindeActivity activity = Robolectric.buildActivity(VaktindeActivity.class).setup().get();
        // Built with no Intent, the screen takes the current time, imsak, and shows
        // vaktinde_text_1.
        assertEquals(app.getString(R.string.vaktinde_text_1), ((TextView) activity.findViewById(R.id.tv_simdiki_vakit_text)).getText().toString());
        assertEquals("SEYHAN", ((TextView) activity.findViewById(R.id.tv_town)).getText().toString());
        // The hadis setting indexes Constants.hadisList. The name shown is that entry's
        // getImsak_muctehidi() followed by a space.
        int hadis = SettingDB.getInstance(app).getSetting("hadis", 0).getValue_int();
        assertEquals(Constants.hadisList.get(hadis).getImsak_muctehidi() + " ", ((TextView) activity.findViewById(R.id.tv_vh_hadis_kim)).getText().toString());

        // The right button says that it records the prayer as missed.
        assertEquals(app.getString(R.string.kaza_ekle), ((TextView) ((ViewGroup) activity.findViewById(R.id.iv_back_r).getParent()).getChildAt(1)).getText().toString());
        // Tapping it stores YATSI_NAMAZI and then VITR_NAMAZI in Database, in that order, and
        // finishes the screen.
        activity.findViewById(R.id.iv_back_r).performClick();
        List<HangiNamaz> kaza = new ArrayList<>();
        for (Kaza k : Database.getInstance(app).tumKayitlar()) kaza.add(k.getHangiNamaz());
        assertEquals(Arrays.asList(HangiNamaz.YATSI_NAMAZI, HangiNamaz.VITR_NAMAZI), kaza);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceFetchesTheMonthAgainWhenTodayIsNoLongerInIt() throws Exception {
        // A stored month made of two copies of a day 40 days back, so today is not in it.
        Vakit old = new Vakit(day(-40), "", "", "", "05:00", "06:30", "12:30", "15:30", "18:00", "19:30", "160", "12:00");
        SettingDB.getInstance(app).duzenle("vakitler", new Gson().toJson(Arrays.asList(old, old)));
        // The town code whose month the service must fetch.
        SettingDB.getInstance(app).duzenle("selectedTownCod", "9146");
        standin.server.WebServer server = CoreaSupport.server();
        try {
            // Starts the service with flags 0 and start id 1.
            Robolectric.buildService(MyService.class).create().startCommand(0, 1);
            // guncelleme_tarihi becoming today's date marks the fetch as done.
            CoreaSupport.idleUntil(() -> day(0).equals(SettingDB.getInstance(app).getSetting("guncelleme_tarihi", "").getValue_str()));
        } finally {
            server.stop();
        }
        // The newly stored month holds an entry whose MiladiTarihKisa is today.
        assertTrue(SettingDB.getInstance(app).getSetting("vakitler", null).getValue_str().contains("\"MiladiTarihKisa\":\"" + day(0) + "\""));
    }
}
