/*
 * Shows the app menu and sends each button tap through a single onClick switch to another screen
 * or action. initViews makes this activity the listener for the eight buttons and hides the
 * settings button for subscribers. The feedback button gathers subscription status, order ID, plan
 * name and an end-time string, hands them to FeedbackUtils, then opens the feedback screen.
 * formatRenewalDate derives that end time from the purchase time.
 */
package com.free.vpn.screens.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.TimeUtils;
import com.free.base.BaseActivity;
import com.free.base.appmanager.AppsManagerActivity;
import com.free.base.helper.AppShareHelper;
import com.free.base.settings.SettingsActivity;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.iap.IapAccountActivity;
import free.vpn.unblock.proxy.securevpn.iap.IapActivity;
import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;
import free.vpn.unblock.proxy.securevpn.settings.AboutUsActivity;
import free.vpn.unblock.proxy.securevpn.util.FeedbackUtils;

import billing.PremiumState;
import share.ShareHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MenuActivity extends BaseActivity implements View.OnClickListener {
    public MenuActivity() {
        super(R.layout.activity_menu);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MenuActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btnAccount).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnPremium).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnProxy).setOnClickListener(this);
        findViewById(R.id.btnFeedback).setOnClickListener(this);
        findViewById(R.id.btnAbout).setOnClickListener(this);
        findViewById(R.id.btnSettings).setOnClickListener(this);


        // Visibility is set in both branches, so the result depends only on the current
        // subscription state.
        if(SubscriptionHelper.isSubscribed()) {
            findViewById(R.id.btnSettings).setVisibility(View.GONE);
        }else{
            findViewById(R.id.btnSettings).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAccount:
                IapAccountActivity.startAccountActivity(this);
                break;
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnPremium:
                IapActivity.startActivity(this);
                break;
            case R.id.btnShare:
                ShareHelper.shareApp(this);
                break;
            case R.id.btnProxy:
                // Request code 4000 identifies the result coming back from the app manager screen.
                startActivityForResult(new Intent(this, AppsManagerActivity.class), 4000);
                break;
            case R.id.btnFeedback:
                // name and id start empty; id takes the order ID only when a purchase exists.
                String name = "";
                String id = "";
                String status = SubscriptionHelper.isSubscribed() ? "active" : "inactive";
                Purchase purchase = PremiumState.INSTANCE.getPurchase();
                if(purchase != null) id = purchase.getOrderId();

                // an inactive subscription reports its renewal date, otherwise the status itself
                String endTime = status;
                if (status.equals("inactive") && purchase != null) {
                    endTime = formatRenewalDate(purchase);
                }
                // The plan name depends only on whether the product ID contains month01; any other
                // ID gets the yearly name.
                name = SubscriptionHelper.getProductId().contains("month01") ? "VPN Super Monthly Premium" : "VPN Super Yearly Premium";
                if (!SubscriptionHelper.isSubscribed()) {
                    status = "inactive";
                } else {
                    status = "active";
                }
                FeedbackUtils.setFeedbackInfo(status, name, id, endTime);
                AppShareHelper.openFeedback(this);
                break;
            case R.id.btnAbout:
                AboutUsActivity.startActivity(this);
                break;
            case R.id.btnSettings:
                SettingsActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * Formats dates as two-digit month, two-digit day and four-digit year joined by dashes.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");

    /**
     * Adds one month for the two month01 product IDs, or one year for the two month12 IDs, to the
     * purchase time and formats the result; any other product ID yields an empty string.
     * Calendar.add clamps the day, so a purchase on the 31st renews on the last day of a shorter
     * following month.
     */
    private String formatRenewalDate(Purchase purchase) {
        Date purchasePurchaseDate = new Date(purchase.getPurchaseTime());

        Calendar cal = Calendar.getInstance();
        cal.setTime(purchasePurchaseDate);

        // Only the first SKU of the purchase decides the period.
        String productId = purchase.getSkus().get(0);
        if (TextUtils.equals(productId, "subs.month01") || TextUtils.equals(productId, "subs.month01.premium")) {
            cal.add(Calendar.MONTH, 1);
            return TimeUtils.millis2String(cal.getTimeInMillis(), dateFormat);
        }
        if (TextUtils.equals(productId, "subs.month12") || TextUtils.equals(productId, "subs.month12.premium")) {
            cal.add(Calendar.YEAR, 1);
            return TimeUtils.millis2String(cal.getTimeInMillis(), dateFormat);
        }
        return "";
    }
}
