package free.vpn.unblock.proxy.securevpn.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.log.core.Logger;

import com.alibaba.fastjson.JSON;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.ads.R;
import com.free.base.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IapAccountActivity extends BaseActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {

    private static final DateFormat VALID_DATE_FORMAT = new SimpleDateFormat("MM-dd-yyyy");
    private TextView tvAccount;
    private TextView tvValid;
    private BillingProcessor billingProcessor;
    ProgressBar progressBar;
    private long startInitTime;

    private Handler handler = new Handler();

    public IapAccountActivity() {
        super(2131558438);
    }

    public static void startAccountActivity(Context context) {
        Intent starter = new Intent(context, IapAccountActivity.class);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new AccountBackListener(this));
        findViewById(org.strongswan.android.R.id.valid_cta_text).setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);
        tvAccount = findViewById(org.strongswan.android.R.id.account_text);
        if (IapUtils.isPremium()) {
            tvAccount.setText(org.strongswan.android.R.string.account_type_premium);
        } else {
            tvAccount.setText(org.strongswan.android.R.string.account_type_free);
        }
        tvValid = findViewById(org.strongswan.android.R.id.valid_text);

        if (!BillingProcessor.a(this)) {
            ToastUtils.showLong(2131820845);
            return;
        }

        billingProcessor = BillingProcessor.a(this, BillingConfig.LICENSE_KEY, this);
        Logger.d("start init billingProcessor");
        billingProcessor.c();
        startInitTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == org.strongswan.android.R.id.valid_cta_text) {
            restorePurchase();
        }
    }

    private void restorePurchase() {
        progressBar.setVisibility(View.VISIBLE);
        Logger.d("restorePurchase");
        try {
            if (billingProcessor.d() && billingProcessor.e()) {
                billingProcessor.f();

                List<TransactionDetails> subscriptionTransactionDetailss = IapUtils.getTransactions(billingProcessor);
                if (subscriptionTransactionDetailss.isEmpty()) {
                    IapUtils.reset();
                    IapActivity.startActivity(IapAccountActivity.this);
                    finish();
                } else {
                    TransactionDetails subscriptionTransactionDetails = subscriptionTransactionDetailss.get(0);
                    if (subscriptionTransactionDetails != null &&
                            subscriptionTransactionDetails.e != null &&
                            subscriptionTransactionDetails.e.c != null) {
                        PurchaseData purchaseData = subscriptionTransactionDetails.e.c;
                        PurchaseState purchaseState = purchaseData.e;
                        String subscriptionProductId = purchaseData.c;
                        Logger.d("subscriptionProductId = " + subscriptionProductId +
                                "\npurchaseState = " + purchaseState +
                                "\nsubscriptionTransactionDetails = " + JSON.toJSONString(subscriptionTransactionDetails));
                        calcValidDate(subscriptionTransactionDetails);
                        IapUtils.saveSubscription(subscriptionProductId, subscriptionTransactionDetails);
                    }
                }

            } else {
                ToastUtils.showLong(2131820845);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong(2131820845);
        }

        handler.postDelayed(new RestoreRetryTask(this), 1500);
    }

    private void calcValidDate(TransactionDetails details) {
        try {
            if (details.e.c.e == PurchaseState.PurchasedSuccessfully) {
                // 1-month, 3-months, 6-months, 12-months
                Date purchaseTime = details.e.c.d;
                String subscriptionProductId = details.e.c.c;

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(purchaseTime);
                if (TextUtils.equals(subscriptionProductId, "free.vpn.unblock.proxy.securevpn.001")) {
                    calendar.add(Calendar.MONTH, 1);
                    tvValid.setText(TimeUtils.millis2String(calendar.getTimeInMillis(), VALID_DATE_FORMAT));
                } else if (TextUtils.equals(subscriptionProductId, "free.vpn.unblock.proxy.securevpn.002")) {
                    calendar.add(Calendar.MONTH, 3);
                    tvValid.setText(TimeUtils.millis2String(calendar.getTimeInMillis(), VALID_DATE_FORMAT));
                } else if (TextUtils.equals(subscriptionProductId, "free.vpn.unblock.proxy.securevpn.003")) {
                    calendar.add(Calendar.MONTH, 6);
                    tvValid.setText(TimeUtils.millis2String(calendar.getTimeInMillis(), VALID_DATE_FORMAT));
                } else if (TextUtils.equals(subscriptionProductId, "free.vpn.unblock.proxy.securevpn.004")) {
                    calendar.add(Calendar.YEAR, 1);
                    tvValid.setText(TimeUtils.millis2String(calendar.getTimeInMillis(), VALID_DATE_FORMAT));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.g();
        }
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Logger.d("onProductPurchased productId = " + productId + " transactionDetails = " + details);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Logger.d("onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
        Logger.d("onBillingError errorCode = " + errorCode + " throwable = " + throwable);
    }

    @Override
    public void onBillingInitialized() {
        long initTime = System.currentTimeMillis() - startInitTime;
        Logger.d("onBillingInitialized = " + billingProcessor.d() +
                "\nisSubscriptionUpdateSupported = " + billingProcessor.e() +
                "\ninitTime = " + initTime);
        restorePurchase();
    }
}
