package com.evdetix.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdetix.app.data.SettingDB;

/**
 * The Friday alarm (request code 60) silences the ringer for the "cuma_sessiz_sure" minutes, then
 * restores it, as SessizOnBroadcastReceiver does.
 */
public class CumaOnBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("ringer_mode")) {
            new SessizOnBroadcastReceiver().onReceive(context, intent);
            return;
        }
        int dakika = SessizOnBroadcastReceiver.getIntConverterInt(SettingDB.getInstance(context).getSetting("cuma_sessiz_sure", 0).getValue_int());
        SessizOnBroadcastReceiver.sessizeAl(context, dakika, CumaOnBroadcastReceiver.class, 61);
    }
}
