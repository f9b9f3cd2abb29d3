package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here): there is no
 * service to start, so initialising does nothing.
 */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
