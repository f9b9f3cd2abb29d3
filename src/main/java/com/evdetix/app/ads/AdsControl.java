package com.evdetix.app.ads;

import android.content.Context;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.evdetix.app.data.SettingDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's ads: the banners, the interstitial ("geçiş") and the remove-ads subscription that
 * AdsActivity sells. The subscription is recorded as the settings remove_ads_token (its SKU) and
 * remove_ads_update_last_date (dd.MM.yyyy, the day it was last confirmed).
 */
public class AdsControl {
    public static boolean adsIsReady;

    private static AdsControl uniqueInstance;

    private Context context;
    private InterstitialAd interstitialAd;

    /** The Context of the latest call is kept, so the interstitial shows over the calling screen. */
    public static AdsControl getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new AdsControl();
            MobileAds.initialize(context);
        }
        uniqueInstance.context = context;
        return uniqueInstance;
    }

    /**
     * True only while a recorded subscription is within its period (1, 3, 6 or 12 months from the
     * day it was last confirmed).
     */
    public boolean getRemoveAds() {
        String token = SettingDB.getInstance(context).getSetting("remove_ads_token", "").getValue_str();
        String lastDate = SettingDB.getInstance(context).getSetting("remove_ads_update_last_date", "").getValue_str();
        int months;
        switch (token) {
            case "ads_remove_month":
                months = 1;
                break;
            case "ads_remove_3_month":
                months = 3;
                break;
            case "ads_remove_6_month":
                months = 6;
                break;
            case "ads_remove_year":
                months = 12;
                break;
            default:
                return false;
        }
        try {
            Calendar end = Calendar.getInstance();
            end.setTime(new SimpleDateFormat("dd.MM.yyyy", Locale.US).parse(lastDate));
            end.add(Calendar.MONTH, months);
            return new Date().before(end.getTime());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Asks the store for the subscription, as AdsActivity does: a subscription found is recorded
     * with today's date, none found clears the record; with no store nothing changes.
     */
    public void setAdsRemove() {
        final BillingClient billingClient = BillingClient.newBuilder(context).enablePendingPurchases()
                .setListener((billingResult, list) -> { }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                if (purchases != null && purchases.size() > 0) {
                    SettingDB.getInstance(context).duzenle("remove_ads_token", purchases.get(0).getSkus().get(0));
                    SettingDB.getInstance(context).duzenle("remove_ads_update_last_date",
                            new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date()));
                } else {
                    SettingDB.getInstance(context).duzenle("remove_ads_token", "");
                }
                billingClient.endConnection();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Loads an interstitial; adsIsReady is set once it has loaded, and cleared when it is shown. */
    public void adsGecisLoading() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsIsReady = true;
            }

            @Override
            public void onAdClosed() {
                adsGecisLoading();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showGecisAds() {
        if (interstitialAd != null && adsIsReady) {
            adsIsReady = false;
            interstitialAd.show();
        }
    }

    public void adLoading(Context context, AdSize adSize, LinearLayout linearLayout) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        linearLayout.removeAllViews();
        linearLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void adUnLoading(LinearLayout linearLayout) {
        linearLayout.removeAllViews();
    }
}
