package com.evdetix.app.broadcast.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdetix.app.radio.RadioControl;

/**
 * The radio notification's "Stop" action: RadioControl.unConnection() stops the service, which
 * removes the notification and closes the radio screen.
 */
public class StopBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (RadioControl.mServiceBound) {
            RadioControl.getInstance(context).unConnection();
        }
    }
}
