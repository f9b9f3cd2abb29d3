package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here): an ad's events. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
