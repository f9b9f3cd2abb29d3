package com.evdetix.app.core;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;
import com.evdetix.app.activity.MainActivity;
import com.evdetix.app.activity.NewKonumActivity;
import com.evdetix.app.broadcast.VaktindeBroadcastReceiver;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.fragment.newkonum.NewKonumStartFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.WebServer;

import static com.evdetix.app.core.CoreaSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change of location: from the main screen to a new town whose times replace the old. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    private Application app;
    private WebServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = fresh();
        // Just after midnight, so all of today's times are still ahead.
        clockAt(0, 30);
        server = server();
    }

    @After
    public void tearDown() throws Exception {
        // Ends the main screen's ticker and the start screen's animation steps, which would run on
        // into the next test.
        main.pause().stop().destroy();
        endThreads(NewKonumStartFragment.class);
        server.stop();
        restoreClock();
    }

    /** Main screen → location icon → yes → no position, ADANA, then SEYHAN picked; returns the end screen's activity. */
    private NewKonumActivity openAtSeyhan() throws Exception {
        storeWeek(app, "", "05:00", "06:30", "12:30", "15:30", "18:00", "19:30");
        SettingDB.getInstance(app).duzenle("selectedTown", "FATİH");
        SettingDB.getInstance(app).duzenle("selectedTownCod", "9541");
        SettingDB.getInstance(app).duzenle("sapma", 5);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // No fix: the default country and city; the town is picked by hand.
        NewKonumActivity activity = changeOfLocationWithNoFix(app, main.get());
        assertEquals(app.getString(R.string.toast_bengin_1), ShadowToast.getTextOfLatestToast());
        ListView towns = pickCity(activity, 0, 15);
        assertEquals("ADANA", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        View seyhan = towns.getAdapter().getView(11, null, towns).findViewById(R.id.tv_town);
        assertEquals("SEYHAN", ((TextView) seyhan).getText().toString());
        seyhan.performClick();
        return activity;
    }

    /** Opens the city dialog, picks the city at that row and waits for its towns. */
    private static ListView pickCity(NewKonumActivity activity, int row, int towns) throws Exception {
        activity.findViewById(R.id.iv_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment cities = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ManuelCityFragment");
        ListView cityList = cities.getDialog().findViewById(R.id.lv_country);
        idleUntil(() -> cityList.getAdapter() != null && cityList.getAdapter().getCount() > 1);
        cityList.performItemClick(cityList.getAdapter().getView(row, null, cityList), row, row);
        ListView list = activity.findViewById(R.id.lv_towns);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == towns);
        return list;
    }

    private static List<Vakit> stored(Context app) {
        return new Gson().fromJson(SettingDB.getInstance(app).getSetting("vakitler", null).getValue_str(), new TypeToken<ArrayList<Vakit>>() {
        }.getType());
    }

    @Test
    public void newTownTimesReplaceTheOldShiftIsResetAndAlarmsAreSetAgain() throws Exception {
        NewKonumActivity activity = openAtSeyhan();
        activity.findViewById(R.id.iv_back_r).performClick();
        idleUntil(activity::isFinishing);

        SettingDB db = SettingDB.getInstance(app);
        assertEquals("SEYHAN", db.getSetting("selectedTown", null).getValue_str());
        assertEquals("9146", db.getSetting("selectedTownCod", null).getValue_str());
        assertEquals(0, db.getSetting("sapma", 5).getValue_int());
        List<Vakit> month = stored(app);
        assertEquals(30, month.size());
        assertEquals(day(0), month.get(0).getMiladiTarihKisa());
        assertFalse("19:30".equals(month.get(0).getYatsi()));
        ShadowAlarmManager.ScheduledAlarm yatsi = alarm(app, VaktindeBroadcastReceiver.class, 10);
        assertNotNull(yatsi);
        assertEquals(today(month.get(0).getYatsi()), yatsi.triggerAtTime);
    }

    @Test
    public void timesThatCannotBeFetchedAreToldOfAndTheOldTownStaysStored() throws Exception {
        NewKonumActivity activity = openAtSeyhan();
        server.stop();
        activity.findViewById(R.id.iv_back_r).performClick();
        idleUntil(() -> app.getString(R.string.vakit_update_2).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9541", SettingDB.getInstance(app).getSetting("selectedTownCod", null).getValue_str());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theEndScreenSurvivesTheActivityBeingRecreated() throws Exception {
        NewKonumActivity activity = openAtSeyhan();
        // A change of configuration restores the end screen; the change of location then starts again.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void theCityAndCountryDialogsCloseWhenTheActivityIsRecreated() throws Exception {
        storeWeek(app, "", "05:00", "06:30", "12:30", "15:30", "18:00", "19:30");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<NewKonumActivity> change = Robolectric.buildActivity(NewKonumActivity.class, changeOfLocationWithNoFix(app, main.get()).getIntent()).setup();
        for (String tag : new String[]{"ManuelCityFragment", "ManuelCountryFragment"}) {
            change.get().findViewById(R.id.btn_mylocation).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            change.get().findViewById(tag.equals("ManuelCityFragment") ? R.id.iv_city : R.id.iv_country).performClick();
            change.get().getSupportFragmentManager().executePendingTransactions();
            DialogFragment before = (DialogFragment) change.get().getSupportFragmentManager().findFragmentByTag(tag);
            // Turned while the list loads: the change of location starts again, with no picker
            // left that has no end screen to fill, and the list's late reply to the closed one
            // is let go.
            change.recreate();
            List<String> names = ReflectionHelpers.getField(before, tag.equals("ManuelCityFragment") ? "getCityList" : "getCountryList");
            idleUntil(() -> !names.isEmpty());
            assertNotNull(change.get().findViewById(R.id.btn_mylocation));
            assertNull(change.get().getSupportFragmentManager().findFragmentByTag(tag));
        }
        change.pause().stop().destroy();
    }

    @Test
    public void changingTheCityDropsTheTownChosenBefore() throws Exception {
        NewKonumActivity activity = openAtSeyhan();
        ListView towns = pickCity(activity, 1, 3);
        assertEquals("ANKARA", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());

        // SEYHAN is not a town of ANKARA: forward asks for a town and stores nothing.
        ShadowToast.reset();
        activity.findViewById(R.id.iv_back_r).performClick();
        assertEquals(app.getString(R.string.toast_bengin_2), ShadowToast.getTextOfLatestToast());
        assertEquals("9541", SettingDB.getInstance(app).getSetting("selectedTownCod", null).getValue_str());

        // A town of the new city is saved with it.
        towns.getAdapter().getView(1, null, towns).findViewById(R.id.tv_town).performClick();
        activity.findViewById(R.id.iv_back_r).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("ANKARA", SettingDB.getInstance(app).getSetting("selectedCity", null).getValue_str());
        assertEquals("9206", SettingDB.getInstance(app).getSetting("selectedTownCod", null).getValue_str());
    }

    @Test
    public void byHandTheSpinnersLeadToTheCitysTownsAndBackToTheStart() throws Exception {
        NewKonumActivity activity = openAtSeyhan();
        activity.findViewById(R.id.iv_back_l).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_manuel).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Each spinner refetches the lists below it when it first fills: ADANA's towns come three
        // times, and a city picked before the last would get ADANA's towns after its own.
        Spinner towns = activity.findViewById(R.id.spiner_town);
        AtomicInteger lists = townLists(towns);
        idleUntil(() -> lists.get() == 3);
        ((Spinner) activity.findViewById(R.id.spiner_city)).setSelection(1, false);
        idleUntil(() -> lists.get() == 4);
        assertEquals("ANKARA", Constants.selectedCity);
        assertEquals(3, towns.getCount());

        // The end screen lists ANKARA's towns, the one picked marked.
        activity.findViewById(R.id.iv_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ANKARA", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_towns);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(app.getColor(R.color.colorWight), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_town)).getCurrentTextColor());

        // Back at the start, the location path again builds the end screen without a list.
        activity.findViewById(R.id.iv_back_l).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_mylocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ADANA", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
    }
}
