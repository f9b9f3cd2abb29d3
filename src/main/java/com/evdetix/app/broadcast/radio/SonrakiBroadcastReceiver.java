package com.evdetix.app.broadcast.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdetix.app.radio.RadioControl;

/**
 * The radio notification's "Next" action: RadioService.next() while the service is bound.
 */
public class SonrakiBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (RadioControl.mServiceBound) {
            RadioControl.getInstance(context).getmRadioService().next();
        }
    }
}
