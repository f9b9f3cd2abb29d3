/*
 * Keeps one shared instance that loads a list of daily time entries, picks today's entry and
 * schedules or cancels that day's AlarmManager alarms according to stored settings. The list comes
 * from Constants.vakitList in memory first, then from the "vakitler" string in SettingDB, and only
 * when neither exists and a town code is stored from a Volley GET. That GET stores the result but
 * schedules nothing in the same call. Today's entry is matched on its dd.MM.yyyy date and handed
 * through currentVakit to onClick, which reads every setting and sets or cancels one alarm per
 * slot and kind. Each alarm kind has its own receiver and fixed request codes: at-time 5-10,
 * before-time 11-16, silence 55-59 and Friday 60. Setting or cancelling a code therefore replaces
 * or removes that same alarm.
 */
package com.evdetix.app.net;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdetix.app.R;
import com.evdetix.app.broadcast.CumaOnBroadcastReceiver;
import com.evdetix.app.broadcast.SessizOnBroadcastReceiver;
import com.evdetix.app.broadcast.VaktindeBroadcastReceiver;
import com.evdetix.app.broadcast.VaktindenOnceBroadcastReceiver;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.fragment.ayarlar.SecilenYerdenSapmaFragment;
import com.evdetix.app.servis.MyService;
import com.evdetix.app.servis.RadioService;
import com.evdetix.app.time.DateRegulative;
import com.evdetix.app.time.MyDateFormat;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VakitUpdate {

    /**
     * Single shared instance, created lazily by getInstance and never reassigned afterwards.
     */
    private static VakitUpdate uniqueInstance;
    private final String TAG = "VakitUpdate";
    /**
     * Context kept from the first getInstance call; every SettingDB read, system service lookup
     * and PendingIntent in this class goes through it.
     */
    private Context context;
    /**
     * Today's entry, set by getcurrentVakit immediately before onClick reads it; onClick depends
     * on it being set first.
     */
    private Vakit currentVakit;
    /**
     * Volley queue, still null until the first fetch made while the access check passes.
     */
    private RequestQueue requestQueue;

    private VakitUpdate(Context context) {
        this.context = context;
    }

    /**
     * Builds the instance on the first call only; a Context passed on any later call is ignored,
     * so the first caller's Context is the one used for everything.
     */
    public static VakitUpdate getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new VakitUpdate(context);
        }
        return uniqueInstance;
    }

    //*****************Data Cekme****************************************//
    public void getVakitler(String url_str) {
        // When the Utility access check fails the method returns without doing anything. Otherwise
        // the request runs asynchronously, so memory and the database are updated only after this
        // method has returned.
        if (Utility.getInstance(context).internetErisimi()) {
            Log.e(TAG, "Start");
            // The request queue is built once and reused by later calls.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(context);
            StringRequest request = new StringRequest(Request.Method.GET, url_str,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Starts empty so that a failed decode or parse leaves a zero-size
                            // list, which fails the size check below and stores nothing.
                            List<Vakit> vakitler = new ArrayList<>();
                            if (!response.equals("")) {
                                String f = response;
                                try {
                                    // Turns each character back into its ISO-8859-1 byte and
                                    // decodes those bytes as UTF-8. A UTF-8 body that was read as
                                    // Latin-1 gets its non-ASCII letters back, while plain ASCII
                                    // passes through unchanged.
                                    byte[] d = response.getBytes("ISO-8859-1");
                                    f = new String(d, "UTF-8");
                                    // Gson maps the JSON array onto an ArrayList of Vakit; the
                                    // anonymous TypeToken subclass keeps the generic element type
                                    // available at runtime.
                                    vakitler = new Gson().fromJson(f, new TypeToken<ArrayList<Vakit>>() {
                                    }.getType());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }

                                // A result is accepted only with at least two entries. Null, empty
                                // and single-entry lists are dropped, and the previously stored
                                // data stays as it was.
                                if (vakitler != null && vakitler.size() > 1) {
                                    // Replacing the in-memory list lets the next setVakitlerUpdate
                                    // call take its first branch without reading the database.
                                    Constants.vakitList = vakitler;

                                    // dd.MM.yyyy zero-pads day and month, the same pattern
                                    // getcurrentVakit uses when matching entries.
                                    SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
                                    Date date_now = new Date(System.currentTimeMillis());
                                    String bugun = df.format(date_now);

                                    SettingDB.getInstance(context).duzenle("guncelleme_tarihi", bugun);
                                    // The month is stored with the stored shift applied,
                                    // together with today's date as the update date.
                                    SettingDB.getInstance(context).duzenle("vakitler", SecilenYerdenSapmaFragment.getSapmali(context, vakitler));

                                    Log.e(TAG, bugun + " Vakit Güncellendi. " + f);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                // Network errors are swallowed: nothing is logged, stored or retried, and existing
                // data is kept.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            // Adding the request to the queue starts it; Volley delivers onResponse on the main
            // thread.
            requestQueue.add(request);
        }
    }
    //*****************Data Cekme****************************************//


    public void setVakitlerUpdate() {
        // Sources are tried in order: the in-memory list, then the stored string, then the
        // network. Only the first two lead to alarms being scheduled during this call.
        List<Vakit> llist = Constants.vakitList;
        if (llist != null) {    // Daha Önce Yüklenmiş ise momory(RAM) üzerinden çalışır
            Log.e("Servis", "--AlarmSet-Start-----------");
            getcurrentVakit(llist);
        } else {
            // Read with a null default; a null string value means no list has been saved yet.
            String vak = SettingDB.getInstance(context).getSetting("vakitler", null).getValue_str();
            // The town code is reloaded into Constants here and appended to the api_town string to
            // build the fetch URL when no list is stored.
            Constants.selectedTownCod = SettingDB.getInstance(context).getSetting("selectedTownCod", null).getValue_str();

            // Without a stored list the fetch only fills memory and the database; alarms wait
            // until this method runs again.
            if (vak == null) {      // kayıtlı vakit yoksa
                if (Constants.selectedTownCod != null)  // Seçilen ilçe null Değil ise Netten Vakit Çekilir...
                    getVakitler(Utility.getInstance(context).getString(R.string.api_town) + Constants.selectedTownCod);
                else
                    Log.e("Servis", "--AlarmSet-Doesn't-Start----Town=False--");

            } else {    // Data sqlite den başarı ile çekildi ise burada çalışır
                List<Vakit> list = new ArrayList<>();
                String f = vak;
                try {
                    // Same Latin-1-to-UTF-8 re-decoding and the same two-entry minimum as the
                    // network path, applied before the list is cached in memory.
                    byte[] d = vak.getBytes("ISO-8859-1");
                    f = new String(d, "UTF-8");
                    list = new Gson().fromJson(f, new TypeToken<ArrayList<Vakit>>() {
                    }.getType());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (list != null && list.size() > 1) {
                    Constants.vakitList = list;
                    Log.e("Servis", "--AlarmSet-Start---resLoading---");
                    getcurrentVakit(list);  // günün vakti bulunup alarmlar kuruluyor
                }
            }
        }
        Log.e("Servis", "--AlarmSet-Stop-----------");
    }


    private void getcurrentVakit(List<Vakit> vaktler) {    // güncel günün vaktini bulup alarmları kurar
        // Today's date in the device's default time zone, formatted like the entries' short date
        // so that a plain string compare finds the match.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        Date date_now = new Date(System.currentTimeMillis());
        String bugun = df.format(date_now); // gunun tarihi localden

        // Linear scan in which the first matching entry wins. With no match nothing is scheduled
        // or cancelled, so alarms from an earlier run stay as they were.
        for (int i = 0; i < vaktler.size(); i++) {
            if (bugun.equals(vaktler.get(i).getMiladiTarihKisa())) {
                currentVakit = vaktler.get(i);
                onClick();
                break;
            }
        }
    }

    //********************************************* Alarm Zaman Ayarlama **************************************************//

    private void onClick() {    // Ayarlara göre günün alarmlarını kurar ya da siler

        // Minutes-before choice per slot, in the fixed order imsak, gunes, ogle, ikindi, aksam,
        // yatsi. Index i lines up with list_silinecekNo and vaktlist, and i + 11 gives the
        // before-time request code.
        List<Integer> list = new ArrayList<>();
        // Per-slot on/off for the before-time alarm, in the same order; only a stored 1 turns it
        // on.
        List<Boolean> list_silinecekNo = new ArrayList<>();
        List<String> vaktlist = new ArrayList<>();

        // A slot with no stored choice defaults to 45 minutes.
        list.add(SettingDB.getInstance(context).getSetting("imsak", 45).getValue_int());
        list.add(SettingDB.getInstance(context).getSetting("gunes", 45).getValue_int());
        list.add(SettingDB.getInstance(context).getSetting("ogle", 45).getValue_int());
        list.add(SettingDB.getInstance(context).getSetting("ikindi", 45).getValue_int());
        list.add(SettingDB.getInstance(context).getSetting("aksam", 45).getValue_int());
        list.add(SettingDB.getInstance(context).getSetting("yatsi", 45).getValue_int());

        list_silinecekNo.add(getIntConvertBoolean(SettingDB.getInstance(context).getSetting("vaktinde_once_sabah", 1).getValue_int()));
        list_silinecekNo.add(getIntConvertBoolean(SettingDB.getInstance(context).getSetting("gunesten_once", 1).getValue_int()));
        list_silinecekNo.add(getIntConvertBoolean(SettingDB.getInstance(context).getSetting("vaktinde_once_ogle", 1).getValue_int()));
        list_silinecekNo.add(getIntConvertBoolean(SettingDB.getInstance(context).getSetting("vaktinde_once_ikindi", 1).getValue_int()));
        list_silinecekNo.add(getIntConvertBoolean(SettingDB.getInstance(context).getSetting("vaktinde_once_aksam", 1).getValue_int()));
        list_silinecekNo.add(getIntConvertBoolean(SettingDB.getInstance(context).getSetting("vaktinde_once_yatsi", 1).getValue_int()));

        // When kadin_ozel is 1, nothing is scheduled and every alarm code this class uses is
        // cancelled instead.
        boolean kadinlarOzel = getIntConvertBoolean(SettingDB.getInstance(context).getSetting("kadin_ozel", 0).getValue_int());

        if (!kadinlarOzel) { //kadinlarözel değilse çalış
            // Today's HH:mm strings in slot order, read by index alongside the two settings lists.
            vaktlist.add(currentVakit.getImsak());
            vaktlist.add(currentVakit.getGunes());
            vaktlist.add(currentVakit.getOgle());
            vaktlist.add(currentVakit.getIkindi());
            vaktlist.add(currentVakit.getAksam());
            vaktlist.add(currentVakit.getYatsi());
//--------------------------------------Vakitten önce alarmları--------------------------------------------------//
            for (int i = 0; i < list.size(); i++) {
                // The stored minute value picks the offset string passed to farkHesap. A value
                // other than 1, 5, 10, 15, 20, 25, 30 or 45 matches no case, so that slot's alarm
                // is neither set nor cancelled.
                switch (list.get(i)) {
                    // A value of 1 stands for one hour here, so the offset is "01:00", not one
                    // minute.
                    case 1:
                        if (list_silinecekNo.get(i)) {
                            // Slot time minus one hour. For an imsak of "05:30" the gap handed to
                            // getStringFormat is 4 h 30 min, and setAlarmV reads the first five
                            // characters of the result as HH:mm. For slot 0 the request code is
                            // 11.
                            String fark = DateRegulative.getInstance().getStringFormat(farkHesap("01:00", vaktlist.get(i)));
                            // The alarm is set only when getHangiVakit accepts the time against
                            // the current clock; otherwise the slot is left untouched.
                            String hangiVakit = getHangiVakit(fark);
                            if (hangiVakit != null)
                                setAlarmV(fark, i + 11);
                        } else alarmKillerVaktindenOnce(i + 11);
                        break;
                    // The remaining offsets follow the same pattern; only the offset string
                    // differs.
                    case 5:
                        if (list_silinecekNo.get(i)) {
                            String fark = DateRegulative.getInstance().getStringFormat(farkHesap("00:05", vaktlist.get(i)));
                            String hangiVakit2 = getHangiVakit(fark);
                            if (hangiVakit2 != null)
                                setAlarmV(fark, i + 11);
                        } else alarmKillerVaktindenOnce(i + 11);
                        break;
                    case 10:
                        if (list_silinecekNo.get(i)) {
                            String fark = DateRegulative.getInstance().getStringFormat(farkHesap("00:10", vaktlist.get(i)));
                            String hangiVakit3 = getHangiVakit(fark);
                            if (hangiVakit3 != null)
                                setAlarmV(fark, i + 11);
                        } else alarmKillerVaktindenOnce(i + 11);
                        break;
                    case 15:
                        if (list_silinecekNo.get(i)) {
                            String fark = DateRegulative.getInstance().getStringFormat(farkHesap("00:15", vaktlist.get(i)));
                            String hangiVakit4 = getHangiVakit(fark);
                            if (hangiVakit4 != null)
                                setAlarmV(fark, i + 11);
                        } else alarmKillerVaktindenOnce(i + 11);
                        break;
                    case 20:
                        if (list_silinecekNo.get(i)) {
                            String fark = DateRegulative.getInstance().getStringFormat(farkHesap("00:20", vaktlist.get(i)));
                            String hangiVakit5 = getHangiVakit(fark);
                            if (hangiVakit5 != null)
                                setAlarmV(fark, i + 11);
                        } else alarmKillerVaktindenOnce(i + 11);
                        break;
                    case 25:
                        if (list_silinecekNo.get(i)) {
                            String fark = DateRegulative.getInstance().getStringFormat(farkHesap("00:25", vaktlist.get(i)));
                            String hangiVakit6 = getHangiVakit(fark);
                            if (hangiVakit6 != null)
                                setAlarmV(fark, i + 11);
                        } else alarmKillerVaktindenOnce(i + 11);
                        break;

                    case 30:
                        if (list_silinecekNo.get(i)) {
                            String fark = DateRegulative.getInstance().getStringFormat(farkHesap("00:30", vaktlist.get(i)));
                            String hangiVakit7 = getHangiVakit(fark);
                            if (hangiVakit7 != null)
                                setAlarmV(fark, i + 11);
                        } else alarmKillerVaktindenOnce(i + 11);
                        break;
                    case 45:
                        if (list_silinecekNo.get(i)) {
                            String fark = DateRegulative.getInstance().getStringFormat(farkHesap("00:45", vaktlist.get(i)));
                            String hangiVakit8 = getHangiVakit(fark);
                            if (hangiVakit8 != null)
                                setAlarmV(fark, i + 11);
                        } else alarmKillerVaktindenOnce(i + 11);
                        break;
                }
            }
//-------------------------------------------------------------------------------------------------------------//

//---------------------------------------------------Vakitler------------------------------------------------------//
            List<Boolean> list2 = new ArrayList<>();
            // At-time switches per slot, in the same order as above; index 1 is a fixed false.
            list2.add(getIntConvertBoolean(SettingDB.getInstance(context).getSetting("vaktinde_sabah", 1).getValue_int()));      //imsak
            // Sunrise has no at-time switch, so request code 6 is cancelled every time onClick
            // runs.
            list2.add(false);
            list2.add(getIntConvertBoolean(SettingDB.getInstance(context).getSetting("vaktinde_ogle", 1).getValue_int())); //öglen
            list2.add(getIntConvertBoolean(SettingDB.getInstance(context).getSetting("vaktinde_ikindi", 1).getValue_int())); //ikindi
            list2.add(getIntConvertBoolean(SettingDB.getInstance(context).getSetting("vaktinde_aksam", 1).getValue_int())); //aksam
            list2.add(getIntConvertBoolean(SettingDB.getInstance(context).getSetting("vaktinde_yatsi", 1).getValue_int())); //yatsı

            // Chooses the time for the morning alarm: 1 uses imsak itself, 0 uses one hour before
            // gunes.
            boolean is_sabah_ezani_imsak = getIntConvertBoolean(SettingDB.getInstance(context).getSetting("is_sabah_ezani_imsak", 0).getValue_int());

            boolean is_vakitler_sessiz = getIntConvertBoolean(SettingDB.getInstance(context).getSetting("is_vakitler_sessiz", 0).getValue_int());
            boolean is_cumada_sessiz = getIntConvertBoolean(SettingDB.getInstance(context).getSetting("is_cumada_sessiz", 0).getValue_int());

            int sabah_sessiz_once = SettingDB.getInstance(context).getSetting("sessiz_sabah", 0).getValue_int();
            int ogle_sessiz_once = SettingDB.getInstance(context).getSetting("sessiz_ogle", 0).getValue_int();
            int ikindi_sessiz_once = SettingDB.getInstance(context).getSetting("sessiz_ikindi", 0).getValue_int();
            int aksam_sessiz_once = SettingDB.getInstance(context).getSetting("sessiz_aksam", 0).getValue_int();
            int yatsi_sessiz_once = SettingDB.getInstance(context).getSetting("sessiz_yatsi", 0).getValue_int();

            // The morning slot uses code 5 for the at-time alarm and code 55 with slot number 0
            // for silencing.
            if (list2.get(0)) {  //sabah alarmı
                if (is_sabah_ezani_imsak) {//true = imsak girince ezan okusun
                    String hangiVakit = getHangiVakit(currentVakit.getImsak());
                    if (hangiVakit != null) {
                        setAlarm(currentVakit.getImsak(), 5);
                        setVakitSessiz(is_vakitler_sessiz, currentVakit.getImsak(), 55, 0);
                    }
                } else { //false = güneşten bir saat önce ezan okusun
                    // The morning alarm goes one hour before sunrise; for example, a gunes of
                    // "07:10" gives a target of 06:10.
                    MyDateFormat vaktlerb = farkHesap("01:00", currentVakit.getGunes());
                    String fark = DateRegulative.getInstance().getStringFormat(vaktlerb);
                    // Only the first five characters, HH:mm, are used for the check, the alarm
                    // time and the silence time.
                    String h = getHangiVakit(fark.substring(0, 5));
                    if (h != null) {
                        setAlarm(fark.substring(0, 5), 5);
                        setVakitSessiz(is_vakitler_sessiz, fark.substring(0, 5), 55, 0);
                    }
                }
            } else alarmKillerVaktinde(5);

            // Always false, so this branch always cancels code 6.
            if (list2.get(1)) {
                String h = getHangiVakit(currentVakit.getGunes());
                if (h != null) {
                    setAlarm(currentVakit.getGunes(), 6);
                }
            } else alarmKillerVaktinde(6);

            if (list2.get(2)) {
                String h = getHangiVakit(currentVakit.getOgle());
                if (h != null) {
                    setAlarm(currentVakit.getOgle(), 7);

                    // Calendar.DAY_OF_WEEK value 6 is Calendar.FRIDAY. On that day the noon slot
                    // gets the Friday silence alarm (code 60) instead of its usual silence code
                    // 56.
                    Calendar cal = Calendar.getInstance();
                    int gunSira = cal.get(Calendar.DAY_OF_WEEK);
                    if (gunSira == 6) {
                        setCumaSessiz(currentVakit.getOgle(), is_cumada_sessiz);
                    } else setVakitSessiz(is_vakitler_sessiz, currentVakit.getOgle(), 56, 1);
                }
            } else alarmKillerVaktinde(7);

            // Afternoon, evening and night follow the same pattern, with codes 8/57/2, 9/58/3 and
            // 10/59/4 as at-time code, silence code and slot number.
            if (list2.get(3)) {
                String h = getHangiVakit(currentVakit.getIkindi());
                if (h != null) {
                    setAlarm(currentVakit.getIkindi(), 8);
                    setVakitSessiz(is_vakitler_sessiz, currentVakit.getIkindi(), 57, 2);
                }
            } else alarmKillerVaktinde(8);

            if (list2.get(4)) {
                String h = getHangiVakit(currentVakit.getAksam());
                if (h != null) {
                    setAlarm(currentVakit.getAksam(), 9);
                    setVakitSessiz(is_vakitler_sessiz, currentVakit.getAksam(), 58, 3);
                }
            } else alarmKillerVaktinde(9);

            if (list2.get(5)) {
                String h = getHangiVakit(currentVakit.getYatsi());
                if (h != null) {
                    setAlarm(currentVakit.getYatsi(), 10);
                    setVakitSessiz(is_vakitler_sessiz, currentVakit.getYatsi(), 59, 4);
                }
            } else alarmKillerVaktinde(10);


        } else {
            // Logs bracket onClickDelete, which clears every code this class schedules.
            Log.e("Servis", "--AlarmKill-Start-----------");
            onClickDelete();
            Log.e("Servis", "--AlarmKill-Stop-----------");
        }
    }

    /**
     * Cancels every alarm this class can set: silence 55-59, Friday 60, before-time 11-16 plus 99,
     * and at-time 5-10. AlarmManager.cancel on a code with no alarm has no effect, so this can run
     * at any time.
     */
    private void onClickDelete() {
        List<Integer> list4 = new ArrayList<>();
        list4.add(55);
        list4.add(56);
        list4.add(57);
        list4.add(58);
        list4.add(59);
        for (Integer deger : list4) {
            alarmKillerSessiz(deger);
        }
        alarmKillerCuma();


        List<Integer> list = new ArrayList<>();
        list.add(11);
        list.add(12);
        list.add(13);
        list.add(14);
        list.add(15);
        list.add(16);
        // Code 99 is also cancelled on the before-time receiver, though onClick itself only sets
        // 11-16.
        list.add(99);

        for (Integer deger : list) {
            alarmKillerVaktindenOnce(deger);
        }

        List<Integer> list2 = new ArrayList<>();
        list2.add(5);
        list2.add(6);
        list2.add(7);
        list2.add(8);
        list2.add(9);
        list2.add(10);
        for (Integer deger : list2) {
            alarmKillerVaktinde(deger);
        }
    }

    /**
     * Rebuilds the PendingIntent with the same receiver and request code that setAlarmV uses;
     * AlarmManager matches on these, so cancel removes exactly that alarm.
     */
    private void alarmKillerVaktindenOnce(int code) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, VaktindenOnceBroadcastReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        if (alarmMgr != null && alarmIntent != null) {
            alarmMgr.cancel(alarmIntent);
            Log.e("AK Vaktinden Önce", code + " istek kodlu alarm iptal edildi.");
        }
    }

    /**
     * Counterpart of setAlarm: the same receiver and code, so the at-time alarm for that code is
     * removed.
     */
    private void alarmKillerVaktinde(int code) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, VaktindeBroadcastReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmMgr != null && alarmIntent != null) {
            alarmMgr.cancel(alarmIntent);
            Log.e("AK Vaktinde", code + " istek kodlu alarm iptal edildi.");
        }
    }

    /**
     * Extras are not part of PendingIntent matching, so this cancels the alarm set by
     * setAlarmSessizOn even though no time_zone extra is added here.
     */
    private void alarmKillerSessiz(int code) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SessizOnBroadcastReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmMgr != null && alarmIntent != null) {
            alarmMgr.cancel(alarmIntent);
            Log.e("AK Vaktinde Sessiz", code + " istek kodlu alarm iptal edildi.");
        }
    }

    private void alarmKillerCuma() {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CumaOnBroadcastReceiver.class);
        // Fixed code 60, the same one setAlarmCumaOn uses, so at most one Friday alarm exists.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 60, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmMgr != null && alarmIntent != null) {
            alarmMgr.cancel(alarmIntent);
            Log.e("AK Cuma", 60 + " istek kodlu alarm iptal edildi.");
        }
    }


    /**
     * With silencing on, schedules the silence alarm one minute before the slot time. With it off,
     * cancels that slot's silence code instead.
     */
    private void setVakitSessiz(boolean b, String vakit, int code, int vaktNo) {
        if (b) {
            MyDateFormat vaktlerb = farkHesap("00:01", vakit);
            DateRegulative c = DateRegulative.getInstance();
            String fark = c.getStringFormat(vaktlerb);
            setAlarmSessizOn(fark, code, vaktNo);
        } else alarmKillerSessiz(code);
    }

    /**
     * Schedules the Friday silence alarm ahead of noon by the chosen lead time, or cancels code 60
     * when the Friday option is off.
     */
    private void setCumaSessiz(String vakit, boolean is_cumada_sessiz) {
        if (is_cumada_sessiz) {
            // The stored spinner position is converted to minutes: 0, 15, 30, 45 or 60.
            int time = getIntConverterInt(SettingDB.getInstance(context).getSetting("cuma_sessiz_once", 0).getValue_int());
            // Builds the HH:mm offset. For 15, once0_ is "00:15" and is used. For 0, once0 stays
            // "00:" + 0 + "0", which is "00:00". For 60, the value is rewritten as "01:00" so the
            // minute part stays below 60.
            String once0_ = "00:" + time;
            String once0 = "00:" + time + "0";

            if (time != 0)
                once0 = once0_;

            if (time == 60)
                once0 = "01:00";


            // Noon minus the offset; with 30 minutes and noon at "13:05" the alarm aims at 12:35.
            MyDateFormat vaktlerb = farkHesap(once0, vakit);
            DateRegulative c = DateRegulative.getInstance();
            String fark = c.getStringFormat(vaktlerb);
            setAlarmCumaOn(fark);
        } else alarmKillerCuma();
    }

    /**
     * Maps a spinner position to minutes: positions 0-4 give 0, 15, 30, 45 or 60, and any other
     * value gives 0.
     */
    private int getIntConverterInt(int value) {
        List<Integer> listSpinner = new ArrayList<>();
        listSpinner.clear();
        listSpinner.add(0);
        listSpinner.add(15);
        listSpinner.add(30);
        listSpinner.add(45);
        listSpinner.add(60);
        switch (value) {
            case 0:
                return listSpinner.get(0);
            case 1:
                return listSpinner.get(1);
            case 2:
                return listSpinner.get(2);
            case 3:
                return listSpinner.get(3);
            case 4:
                return listSpinner.get(4);
        }
        return 0;
    }

    /**
     * Schedules the at-time alarm for today at the given HH:mm, with seconds and milliseconds
     * zeroed. The string must start with a two-digit hour, one separator character and a two-digit
     * minute, or substring or parsing throws.
     */
    private void setAlarm(String date, int code) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy / HH:mm:ss");

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(date.substring(0, 2))); //Hour of day
        cal.set(Calendar.MINUTE, Integer.valueOf(date.substring(3, 5))); //Minute
        cal.set(Calendar.SECOND, 0);//Second
        cal.set(Calendar.MILLISECOND, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, VaktindeBroadcastReceiver.class);
        // FLAG_UPDATE_CURRENT with the same receiver and request code reuses one PendingIntent, so
        // setting a code again replaces its earlier alarm rather than adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmMgr != null) {
            // Android 6.0 and later gets an exact alarm that also fires while the device is idle.
            // Versions 4.4 to 5.1 get a 500 ms window, and older versions a daily repeating alarm
            // starting at the same time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setWindow(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 500, alarmIntent);
            } else alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

            Log.e("Vaktinde", sdf.format(cal.getTime()) + " " + code);
        }
    }


    /**
     * Same scheduling as setAlarm, but for the before-time receiver; onClick passes codes 11-16.
     */
    private void setAlarmV(String date, int code) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy / HH:mm:ss");

        Calendar cal = Calendar.getInstance(); //saat zaman
        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(date.substring(0, 2))); //Hour of day
        cal.set(Calendar.MINUTE, Integer.valueOf(date.substring(3, 5))); //Minute
        cal.set(Calendar.SECOND, 0);//Second
        cal.set(Calendar.MILLISECOND, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, VaktindenOnceBroadcastReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        if (alarmMgr != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setWindow(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 500, alarmIntent);
            } else alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

            Log.e("VaktindenOnce", sdf.format(cal.getTime()) + " " + code);
        }
    }

    /**
     * Silence alarm for one slot, scheduled with the same version branches as setAlarm.
     */
    private void setAlarmSessizOn(String date, int code, int vakitID) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy / HH:mm:ss");
        Calendar cal = Calendar.getInstance(); //saat zaman
        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(date.substring(0, 2))); //Hour of day
        cal.set(Calendar.MINUTE, Integer.valueOf(date.substring(3, 5))); //Minute
        cal.set(Calendar.SECOND, 0);//Second
        cal.set(Calendar.MILLISECOND, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SessizOnBroadcastReceiver.class);
        // The value is the slot number 0-4 passed by onClick, so the receiver knows which slot
        // fired.
        intent.putExtra("time_zone", vakitID);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmMgr != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setWindow(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 500, alarmIntent);
            } else alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

            Log.e("SessizOn", sdf.format(cal.getTime()) + " " + code);
        }
    }

    /**
     * Friday alarm, always under request code 60, so a new one replaces the previous one.
     */
    private void setAlarmCumaOn(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy / HH:mm:ss");

        Calendar cal = Calendar.getInstance(); //saat zaman
        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(date.substring(0, 2))); //Hour of day
        cal.set(Calendar.MINUTE, Integer.valueOf(date.substring(3, 5))); //Minute
        cal.set(Calendar.SECOND, 0);//Second
        cal.set(Calendar.MILLISECOND, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CumaOnBroadcastReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 60, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmMgr != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setWindow(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 500, alarmIntent);
            } else alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

            Log.e("CumaOn", sdf.format(cal.getTime()) + " " + 60);
        }
    }

    /**
     * Returns the given time when the gap from now to it, as computed by farkHesap, has zero day,
     * month and year parts and a non-zero hour, minute or second part; otherwise it returns null.
     * Callers use a non-null result only as permission to schedule.
     */
    private String getHangiVakit(String vakit) {
        MyDateFormat fark = farkHesap(vakit);
        String time = vakit;
        if (fark.getsDay() == 0 && fark.getsMonth() == 0 && fark.getsYear() == 0 && (fark.getsHour() != 0 || fark.getsMinute() != 0 || fark.getsSecond() != 0))
            return time;
        else return null;
    }

    /**
     * Gap between the current time of day and the given HH:mm. Both calendars get the same dummy
     * date, so only the clock parts differ. cal5 keeps the current hour, minute and second, while
     * cal3 takes the given hour and minute with second 0.
     */
    private MyDateFormat farkHesap(String vakit) {
        String saat = "0";
        String dakika = "0";
        // Null or empty input falls back to hour 0 and minute 0, which is midnight.
        if (vakit != null && !vakit.equals("")) {
            saat = vakit.substring(0, 2);
            dakika = vakit.substring(3, 5);
        }

        Calendar cal5 = Calendar.getInstance();
        cal5.set(Calendar.YEAR, 0);
        cal5.set(Calendar.MONTH, 0); //Months are 0 based
        // Day 0 rolls back to the last day of the previous month under the lenient Calendar, but
        // both calendars roll the same way, so their dates cancel out.
        cal5.set(Calendar.DAY_OF_MONTH, 0);
        Calendar cal3 = Calendar.getInstance();
        cal3.set(Calendar.YEAR, 0);
        cal3.set(Calendar.MONTH, 0); //Months are 0 based
        cal3.set(Calendar.DAY_OF_MONTH, 0);
        cal3.set(Calendar.HOUR_OF_DAY, Integer.valueOf(saat)); //Hour of day
        cal3.set(Calendar.MINUTE, Integer.valueOf(dakika)); //Minute
        cal3.set(Calendar.SECOND, 0);//Second
        // The given time is passed first and the current time second.
        return DateRegulative.getInstance().getDifference(cal3.getTimeInMillis(), cal5.getTimeInMillis());
    }

    /**
     * Gap from vaktb to vaktalt, both HH:mm; used to subtract an offset such as "00:15" from a
     * slot time.
     */
    private MyDateFormat farkHesap(String vaktb, String vaktalt) {
        String saat = vaktb.substring(0, 2);
        String dakika = vaktb.substring(3, 5);

        String saat2 = vaktalt.substring(0, 2);
        String dakika2 = vaktalt.substring(3, 5);

        Calendar cal5 = Calendar.getInstance();
        cal5.set(Calendar.YEAR, 0);
        cal5.set(Calendar.MONTH, 0); //Months are 0 based
        cal5.set(Calendar.DAY_OF_MONTH, 0);
        cal5.set(Calendar.HOUR_OF_DAY, Integer.valueOf(saat)); //Hour of day
        cal5.set(Calendar.MINUTE, Integer.valueOf(dakika)); //Minute
        cal5.set(Calendar.SECOND, 0);//Second

        Calendar cal3 = Calendar.getInstance();
        cal3.set(Calendar.YEAR, 0);
        cal3.set(Calendar.MONTH, 0); //Months are 0 based
        cal3.set(Calendar.DAY_OF_MONTH, 0);
        cal3.set(Calendar.HOUR_OF_DAY, Integer.valueOf(saat2)); //Hour of day
        cal3.set(Calendar.MINUTE, Integer.valueOf(dakika2)); //Minute
        cal3.set(Calendar.SECOND, 0);//Second
        // With vaktb "00:15" and vaktalt "12:30", the two clock parts differ by 12 h 15 min, which
        // is 44,100,000 ms.
        return DateRegulative.getInstance().getDifference(cal3.getTimeInMillis(), cal5.getTimeInMillis());
    }

    //--------------------------------------------------//
    public boolean servisCalisiyormu() {
        // True when ActivityManager lists a running service whose class name equals MyService's.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests the whole list without a cap.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MyService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as servisCalisiyormu, matched against RadioService's class name.
     */
    public boolean RadioServiceIsWork() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RadioService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only exactly 1 counts as true; 0, 2 and -1 are all false.
     */
    private boolean getIntConvertBoolean(int value) {
        return value == 1;
    }
}
