/*
 * Screen that offers four ad-removal subscriptions through the Play Billing client and shows the
 * user's current subscription. onCreate wires the views, stamps today's date and calls
 * setAdsRemove. setAdsRemove connects the billing client, loads the four SkuDetails into fields
 * and checks subscriptions the user already has. Button clicks go to buySubscription, which
 * launches the purchase flow with the matching stored SkuDetails. Results return through
 * onPurchasesUpdated, which consumes each purchase and, on success, records the SKU and date in
 * SettingDB. Both the existing-subscription path and the new-purchase path turn the matching
 * button green, set the status text, hide all buttons and show a success toast.
 */
package com.evdetix.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evdetix.app.R;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.net.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * setAdsRemove registers this activity as the billing client's update listener, so results from
 * launchBillingFlow arrive in onPurchasesUpdated.
 */
public class AdsActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Built and connected in setAdsRemove during onCreate; buySubscription and onPurchasesUpdated
     * both depend on it.
     */
    private BillingClient mBillingClient;
    /**
     * The four purchase buttons, found in onCreate. enableOrDisableButtons shows or hides all four
     * together, and the button for an owned SKU turns green.
     */
    private Button btn_ads_remove_mount,btn_ads_remove_3_mount,btn_ads_remove_6_mount,btn_ads_remove_year;
    private String TAG = "AdsActivity";
    private TextView tv_text;
    /**
     * The activity itself, assigned in onCreate before setAdsRemove so the billing callbacks can
     * use it for dialogs, toasts, strings and SettingDB.
     */
    private Activity mContext;
    /**
     * These four fields match ads_remove_month, ads_remove_3_month, ads_remove_6_month and
     * ads_remove_year, in that order. The SKU details callback in setAdsRemove fills them, and
     * each stays null until that callback delivers its SKU.
     */
    SkuDetails aylik;
    SkuDetails _3aylik;
    SkuDetails _6aylik;
    SkuDetails yillik;
    /**
     * Rebuilt on every purchase click from the chosen SkuDetails.
     */
    BillingFlowParams flowParams = null;
    /**
     * Today's date as a two-digit day, two-digit month and four-digit year separated by dots. It
     * is computed once in onCreate and written to SettingDB with each recorded subscription.
     */
    private String sDate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        btn_ads_remove_mount = findViewById(R.id.btn_ads_remove_mount);
        btn_ads_remove_3_mount = findViewById(R.id.btn_ads_remove_3_mount);
        btn_ads_remove_6_mount = findViewById(R.id.btn_ads_remove_6_mount);
        btn_ads_remove_year = findViewById(R.id.btn_ads_remove_year);
        ImageView iv_back_btn = findViewById(R.id.iv_back_btn);
        // Declared final so the anonymous click listener can pass it to setPopupSes as the popup's
        // anchor.
        final ImageView iv_menu_btn = findViewById(R.id.iv_menu_btn);

        iv_menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPopupSes(iv_menu_btn);
            }
        });

        tv_text = findViewById(R.id.tv_text);
        mContext=AdsActivity.this;

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        // Uses the device's default locale and time zone, since neither is given to
        // SimpleDateFormat.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        Date date = new Date(System.currentTimeMillis());
        sDate = dateFormat.format(date);

        // Must run after the views, mContext and sDate are set, because its asynchronous callbacks
        // use all of them.
        setAdsRemove();

        // Each button passes a product id that must match both an id queried in setAdsRemove and a
        // case in buySubscription. An id that matches no case makes buySubscription do nothing.
        btn_ads_remove_mount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buySubscription("ads_remove_month");
            }
        });

        btn_ads_remove_3_mount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buySubscription("ads_remove_3_month");

            }
        });

        btn_ads_remove_6_mount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buySubscription("ads_remove_6_month");
            }
        });

        btn_ads_remove_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buySubscription("ads_remove_year");
            }
        });
    }

    /**
     * Maps a product id to its stored SkuDetails and starts the purchase flow for it. The outcome
     * arrives later in onPurchasesUpdated rather than being returned here, and ids outside the
     * four cases are ignored.
     */
    private void buySubscription(String product) {

        switch (product) {
            case "ads_remove_month":
                flowParams = BillingFlowParams.newBuilder().setSkuDetails(aylik).build();
                mBillingClient.launchBillingFlow(AdsActivity.this, flowParams);
                break;
            case "ads_remove_3_month":
                flowParams = BillingFlowParams.newBuilder().setSkuDetails(_3aylik).build();
                mBillingClient.launchBillingFlow(AdsActivity.this, flowParams);
                break;
            case "ads_remove_6_month":
                flowParams = BillingFlowParams.newBuilder().setSkuDetails(_6aylik).build();
                mBillingClient.launchBillingFlow(AdsActivity.this, flowParams);
                break;
            case "ads_remove_year":
                flowParams = BillingFlowParams.newBuilder().setSkuDetails(yillik).build();
                mBillingClient.launchBillingFlow(this, flowParams);
                break;
        }

    }

    /**
     * Builds the client with pending purchases enabled and this activity as the update listener,
     * then connects. All further setup happens in the connection callback.
     */
    private void setAdsRemove() {

        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup goes on to query details and owned subscriptions. Any
                // other result shows the second error message and hides the buttons.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // The same four subscription ids the buttons use, requested as the SUBS type.
                    List<String> list = new ArrayList<>();
                    list.add("ads_remove_month");
                    list.add("ads_remove_3_month");
                    list.add("ads_remove_6_month");
                    list.add("ads_remove_year");


                    SkuDetailsParams params = new com.android.billingclient.api.SkuDetailsParams();
                    params = SkuDetailsParams.newBuilder().setSkusList(list).setType(BillingClient.SkuType.SUBS).build();

                    // Runs asynchronously and only fills the four SkuDetails fields; the code
                    // below continues without waiting for it.
                    mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {

                            // A null list leaves the fields as they were. Otherwise each returned
                            // SKU is stored by its id, and ids outside the four cases are skipped.
                            if (list == null) {
                                return;
                            }

                            for(SkuDetails skuDetails : list){
                                switch (skuDetails.getSku()) {
                                    case "ads_remove_month":
                                        aylik = skuDetails;
                                        break;
                                    case "ads_remove_3_month":
                                        _3aylik = skuDetails;
                                        break;
                                    case "ads_remove_6_month":
                                        _6aylik = skuDetails;
                                        break;
                                    case "ads_remove_year":
                                        yillik = skuDetails;
                                        break;
                                }
                            }

                        }
                    });

                    // The billing client is ready. You can query purchases here.
                    enableOrDisableButtons(true);

                    // Synchronous query of the subscriptions the client already knows about. Only
                    // the first purchase in the list, and only its first SKU, decide which button
                    // is marked.
                    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

                    // A null or empty list means no owned subscription: the first message appears
                    // in an error dialog and the buttons stay visible.
                    if (purchasesResult.getPurchasesList() != null && purchasesResult.getPurchasesList().size() > 0) {

                        Purchase purchase = purchasesResult.getPurchasesList().get(0);

                        if (purchase != null && purchase.getSkus().get(0) != null) {

                            // Each case highlights its own button and sets the matching status
                            // text. It also passes the SKU id with key remove_ads_token, and sDate
                            // with key remove_ads_update_last_date, to SettingDB's duzenle.
                            switch (purchase.getSkus().get(0)) {

                                case "ads_remove_month":
                                    btn_ads_remove_mount.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                                    tv_text.setText(Utility.getInstance(mContext).getString(R.string.aylik_continue));
                                    SettingDB.getInstance(mContext).duzenle("remove_ads_token", "ads_remove_month");
                                    SettingDB.getInstance(mContext).duzenle("remove_ads_update_last_date",sDate);
                                    break;
                                case "ads_remove_3_month":
                                    btn_ads_remove_3_mount.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                                    tv_text.setText(Utility.getInstance(mContext).getString(R.string._3_aylik_continue));
                                    SettingDB.getInstance(mContext).duzenle("remove_ads_token", "ads_remove_3_month");
                                    SettingDB.getInstance(mContext).duzenle("remove_ads_update_last_date",sDate);
                                    break;
                                case "ads_remove_6_month":
                                    btn_ads_remove_6_mount.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                                    tv_text.setText(Utility.getInstance(mContext).getString(R.string._6_aylik_continue));
                                    SettingDB.getInstance(mContext).duzenle("remove_ads_token", "ads_remove_6_month");
                                    SettingDB.getInstance(mContext).duzenle("remove_ads_update_last_date", sDate);
                                    break;
                                case "ads_remove_year":
                                    btn_ads_remove_year.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                                    tv_text.setText(Utility.getInstance(mContext).getString(R.string.yillik_continue));
                                    SettingDB.getInstance(mContext).duzenle("remove_ads_token", "ads_remove_year");
                                    SettingDB.getInstance(mContext).duzenle("remove_ads_update_last_date", sDate);
                                    break;
                            }

                            // Runs for any non-null first SKU, including one outside the four
                            // cases, so the buttons are hidden and the toast shown whenever a
                            // subscription is found.
                            enableOrDisableButtons(false);
                            Toast.makeText(mContext, Utility.getInstance(mContext).getString(R.string.sub_success), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        complain(Utility.getInstance(mContext).getString(R.string.ads_toast_1));
                    }

                } else {
                    complain(Utility.getInstance(mContext).getString(R.string.ads_toast_2));
                    enableOrDisableButtons(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                enableOrDisableButtons(false);
                complain(Utility.getInstance(mContext).getString(R.string.ads_toast_3));
            }

        });
    }

    /**
     * true shows all four purchase buttons; false sets them to GONE so they also take no layout
     * space.
     */
    private void enableOrDisableButtons(boolean ac_kapa) {
        if (ac_kapa) {
            btn_ads_remove_mount.setVisibility(View.VISIBLE);
            btn_ads_remove_3_mount.setVisibility(View.VISIBLE);
            btn_ads_remove_6_mount.setVisibility(View.VISIBLE);
            btn_ads_remove_year.setVisibility(View.VISIBLE);
        }else {
            btn_ads_remove_mount.setVisibility(View.GONE);
            btn_ads_remove_3_mount.setVisibility(View.GONE);
            btn_ads_remove_6_mount.setVisibility(View.GONE);
            btn_ads_remove_year.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the message at error level with a fixed prefix, then shows it to the user in a dialog.
     */
    private void complain(String s) {
        Log.e(TAG, "Hata oluştu: " + s);
        alert(s);
    }

    /**
     * Themed dialog titled with the app name. The OK handler is empty, so tapping it just
     * dismisses the dialog.
     */
    private void alert(String s) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        builder.setTitle(Utility.getInstance(mContext).getString(R.string.app_name));
        builder.setMessage(s);
        builder.setIcon(R.drawable.web_hi_res_512);
        builder.setPositiveButton(Utility.getInstance(mContext).getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Opens a popup menu anchored to the given icon, with items from the popup_ads menu resource.
     */
    private void setPopupSes(ImageView iv_menu_btn) {

        PopupMenu popupmenu;
        popupmenu = new PopupMenu(mContext, iv_menu_btn);
        popupmenu.getMenuInflater().inflate(R.menu.popup_ads, popupmenu.getMenu());

        popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Only item_0 has an action, which shows the ad-removal explanation dialog.
                // Returning true marks every click as handled.
                switch (item.getItemId()) {

                    case R.id.item_0:

                        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext,R.style.AlertDialogTheme);
                        builder.setTitle(Utility.getInstance(mContext).getString(R.string.app_name));
                        builder.setMessage(Utility.getInstance(mContext).getString(R.string.ads_remove_aciklama));
                        builder.setIcon(R.drawable.main_icon);
                        builder.setPositiveButton(Utility.getInstance(mContext).getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });


                        builder.show();
                        break;

                }
                return true;
            }
        });

        popupmenu.show();
    }


    private void billingCanceled() {
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {

        int responseCode = billingResult.getResponseCode();

        // Satın alım başarılıysa

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            // Each purchase gets its own consume request and listener. The listener captures the
            // purchase, so that purchase's first SKU decides what gets recorded.
            for (final Purchase purchase : list) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                        // The response code and SKU are joined with no separator; for example, 0
                        // and ads_remove_year log as 0ads_remove_year.
                        Log.e(TAG, billingResult.getResponseCode() + purchase.getSkus().get(0));
                        // Codes 5 and 0 both count as success; any other code leaves SettingDB and
                        // the UI untouched.
                        if (billingResult.getResponseCode() == 5 || billingResult.getResponseCode() == 0) {

                            // Unlike the startup path in setAdsRemove, the SKU is stored before
                            // the switch. Even an id outside the four cases is therefore written
                            // under remove_ads_token.
                            SettingDB.getInstance(mContext).duzenle("remove_ads_token", purchase.getSkus().get(0));
                            SettingDB.getInstance(mContext).duzenle("remove_ads_update_last_date", sDate);

                            // The highlight and status text repeat the existing-subscription cases
                            // in setAdsRemove.
                            switch (purchase.getSkus().get(0)) {

                                case "ads_remove_month":
                                    btn_ads_remove_mount.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                                    tv_text.setText(Utility.getInstance(mContext).getString(R.string.aylik_continue));
                                    break;
                                case "ads_remove_3_month":
                                    btn_ads_remove_3_mount.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                                    tv_text.setText(Utility.getInstance(mContext).getString(R.string._3_aylik_continue));
                                    break;
                                case "ads_remove_6_month":
                                    btn_ads_remove_6_mount.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                                    tv_text.setText(Utility.getInstance(mContext).getString(R.string._6_aylik_continue));
                                    break;
                                case "ads_remove_year":
                                    btn_ads_remove_year.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                                    tv_text.setText(Utility.getInstance(mContext).getString(R.string.yillik_continue));
                                    break;
                            }
                            // Runs after any successful consume, whatever the SKU.
                            enableOrDisableButtons(false);
                            Toast.makeText(mContext, Utility.getInstance(mContext).getString(R.string.sub_success), Toast.LENGTH_SHORT).show();

                        }
                    }
                };

                // Asynchronous; the listener above runs when the consume request completes.
                mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
            }

        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            billingCanceled();
        } else {
            // Handle any other error codes.
            billingCanceled();
        }

    }
}
