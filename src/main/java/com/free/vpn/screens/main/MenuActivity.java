package com.free.vpn.screens.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.free.base.appmanager.AppsManagerActivity;
import com.free.base.settings.AboutUsActivity;
import com.free.base.settings.SettingsActivity;
import com.free.vpn.screens.account.AccountActivity;
import com.free.vpn.screens.subscription.SubscriptionActivity;

import free.vpn.unblock.proxy.securevpn.R;

import billing.PremiumState;
import core.AppBaseActivity;
import share.ShareHelper;
import timeutil.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MenuActivity extends AppBaseActivity implements View.OnClickListener {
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


        if(PremiumState.INSTANCE.isPremium()) {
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
                AccountActivity.Companion.start(this);
                break;
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnPremium:
                SubscriptionActivity.Companion.start(this, "billing_iap_page_enter_from_menu");
                break;
            case R.id.btnShare:
                ShareHelper.shareApp(this);
                break;
            case R.id.btnProxy:
                startActivityForResult(new Intent(this, AppsManagerActivity.class), 4000);
                break;
            case R.id.btnFeedback:
                String name = "";
                String id = "";
                String status = SubscriptionActivity.Companion.getSubscriptionStatus();
                Purchase purchase = PremiumState.INSTANCE.getPurchase();
                if(purchase != null) id = purchase.a();

                // an inactive subscription reports its renewal date, otherwise the status itself
                String endTime = status;
                if (status.equals("inactive") && purchase != null) {
                    endTime = formatRenewalDate(purchase);
                }
                name = PremiumState.INSTANCE.getProductId().contains("month01") ? "VPN Super Monthly Premium" : "VPN Super Yearly Premium";
                if (!PremiumState.INSTANCE.isPremium()) {
                    status = "inactive";
                } else {
                    status = "active";
                }
                setFeedbackInfo(status, name, id, endTime);
                ShareHelper.openFeedback(this);
                break;
            case R.id.btnAbout:
                AboutUsActivity.start(this);
                break;
            case R.id.btnSettings:
                SettingsActivity.start(this);
                break;
            default:
                break;
        }
    }

    public static final DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");

    private String formatRenewalDate(Purchase purchase) {
        Date purchasePurchaseDate = new Date(purchase.getPurchaseTime());

        Calendar cal = Calendar.getInstance();
        cal.setTime(purchasePurchaseDate);

        String productId = purchase.g().get(0);
        if (TextUtils.equals(productId, "subs.month01") || TextUtils.equals(productId, "subs.month01.premium")) {
            cal.add(Calendar.MONTH, 1);
            return DateUtils.format(cal.getTimeInMillis(), dateFormat);
        }
        if (TextUtils.equals(productId, "subs.month12") || TextUtils.equals(productId, "subs.month12.premium")) {
            cal.add(Calendar.YEAR, 1);
            return DateUtils.format(cal.getTimeInMillis(), dateFormat);
        }
        return "";
    }
}
