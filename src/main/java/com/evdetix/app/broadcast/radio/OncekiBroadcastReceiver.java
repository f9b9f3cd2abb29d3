package com.evdetix.app.broadcast.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdetix.app.radio.RadioControl;

/**
 * The radio notification's "Previous" action: RadioService.previous() while the service is bound.
 */
public class OncekiBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (RadioControl.mServiceBound) {
            RadioControl.getInstance(context).getmRadioService().previous();
        }
    }
}
