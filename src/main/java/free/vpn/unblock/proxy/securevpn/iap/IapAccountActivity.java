/*
 * Shows the account tier and the subscription expiry by driving the anjlab BillingProcessor
 * directly. When the in-app billing service is available, initViews creates and initialises the
 * processor. Its onBillingInitialized callback then runs restorePurchase, which the valid-until
 * call-to-action also triggers. restorePurchase loads owned purchases from Google. If there are
 * none, it clears the saved subscription and sends the user to IapActivity; otherwise it computes
 * the expiry from the first transaction and saves that transaction through SubscriptionHelper.
 * onDestroy releases the processor.
 */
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

import base.core.log.Logger;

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

    /**
     * The pattern MM-dd-yyyy shows the expiry as a two-digit month, a two-digit day and a
     * four-digit year, separated by dashes.
     */
    private static final DateFormat VALID_DATE_FORMAT = new SimpleDateFormat("MM-dd-yyyy");
    private TextView tvAccount;
    private TextView tvValid;
    private BillingProcessor billingProcessor;
    ProgressBar progressBar;
    /**
     * Recorded right after initialize() so that onBillingInitialized can log how long
     * initialisation took.
     */
    private long startInitTime;

    /**
     * Created while the activity is constructed on the main thread, and used to post
     * HideRestoreProgressTask after a delay.
     */
    private Handler handler = new Handler();

    public IapAccountActivity() {
        super(R.layout.activity_iap_account);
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
        // The tier comes from SubscriptionHelper's saved state before any query to Google.
        // restorePurchase may change that saved state later, but it never updates this text.
        if (SubscriptionHelper.isSubscribed()) {
            tvAccount.setText(org.strongswan.android.R.string.account_type_premium);
        } else {
            tvAccount.setText(org.strongswan.android.R.string.account_type_free);
        }
        tvValid = findViewById(org.strongswan.android.R.id.valid_text);

        // Without the billing service, the method returns early and billingProcessor stays null.
        // restorePurchase then throws inside its try, and the catch shows this same toast.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            ToastUtils.showLong(R.string.google_play_service_not_available);
            return;
        }

        // This activity acts as the IBillingHandler, so initialisation, purchase and error events
        // arrive at the callbacks below.
        billingProcessor = BillingProcessor.newBillingProcessor(this, BillingConfig.licenseKey, this);
        Logger.log("start init billingProcessor");
        billingProcessor.initialize();
        startInitTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == org.strongswan.android.R.id.valid_cta_text) {
            restorePurchase();
        }
    }

    private void restorePurchase() {
        // Set before the try, so the bar appears even when the billing calls fail.
        progressBar.setVisibility(View.VISIBLE);
        Logger.log("restorePurchase");
        try {
            // The processor must be initialised and must support subscription updates; if either
            // check fails, the service-unavailable toast is shown instead.
            if (billingProcessor.isInitialized() && billingProcessor.isSubscriptionUpdateSupported()) {
                // Refreshes the processor's locally cached owned purchases before
                // SubscriptionHelper reads the subscription transactions from it.
                billingProcessor.loadOwnedPurchasesFromGoogle();

                List<TransactionDetails> subscriptionTransactionDetailss = SubscriptionHelper.getSubsTransactions(billingProcessor);
                // With no subscriptions, the saved state is reset, the user is sent to
                // IapActivity, and this screen closes.
                if (subscriptionTransactionDetailss.isEmpty()) {
                    SubscriptionHelper.reset();
                    IapActivity.startActivity(IapAccountActivity.this);
                    finish();
                } else {
                    // Only the first transaction is used, both for the expiry date and for the
                    // saved subscription.
                    TransactionDetails subscriptionTransactionDetails = subscriptionTransactionDetailss.get(0);
                    // Each link in the chain is checked, because a partly filled transaction would
                    // otherwise throw before anything is saved.
                    if (subscriptionTransactionDetails != null &&
                            subscriptionTransactionDetails.purchaseInfo != null &&
                            subscriptionTransactionDetails.purchaseInfo.purchaseData != null) {
                        PurchaseData purchaseData = subscriptionTransactionDetails.purchaseInfo.purchaseData;
                        PurchaseState purchaseState = purchaseData.purchaseState;
                        String subscriptionProductId = purchaseData.productId;
                        Logger.log("subscriptionProductId = " + subscriptionProductId +
                                "\npurchaseState = " + purchaseState +
                                "\nsubscriptionTransactionDetails = " + JSON.toJSONString(subscriptionTransactionDetails));
                        calcValidDate(subscriptionTransactionDetails);
                        // The subscription is saved even when calcValidDate found an unsuccessful
                        // purchase state and left the date untouched.
                        SubscriptionHelper.saveSubscription(subscriptionProductId, subscriptionTransactionDetails);
                    }
                }

            } else {
                ToastUtils.showLong(R.string.google_play_service_not_available);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong(R.string.google_play_service_not_available);
        }

        // Posted to run 1500 ms later on every call, whether the restore succeeded, found nothing
        // or failed.
        handler.postDelayed(new HideRestoreProgressTask(this), 1500);
    }

    private void calcValidDate(TransactionDetails details) {
        try {
            // Only PurchasedSuccessfully produces a date. Other states and unknown product ids
            // leave tvValid unchanged.
            if (details.purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully) {
                // 1-month, 3-months, 6-months, 12-months
                Date purchaseTime = details.purchaseInfo.purchaseData.purchaseTime;
                String subscriptionProductId = details.purchaseInfo.purchaseData.productId;

                Calendar calendar = Calendar.getInstance();
                // Calendar.add counts calendar months, so the lengths vary. For example, a
                // purchase on the 31st plus one month lands on the last day of a shorter following
                // month, and 004 adds a whole year.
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
            // Any failure, such as a missing purchase time, is printed and the text stays as it
            // was.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The processor is null when the billing service was unavailable in initViews.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Purchase, restore and error callbacks are only logged. This screen acts only on the
        // initialisation callback.
        Logger.log("onProductPurchased productId = " + productId + " transactionDetails = " + details);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Logger.log("onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
        Logger.log("onBillingError errorCode = " + errorCode + " throwable = " + throwable);
    }

    @Override
    public void onBillingInitialized() {
        // The elapsed milliseconds since initViews called initialize().
        long initTime = System.currentTimeMillis() - startInitTime;
        Logger.log("onBillingInitialized = " + billingProcessor.isInitialized() +
                "\nisSubscriptionUpdateSupported = " + billingProcessor.isSubscriptionUpdateSupported() +
                "\ninitTime = " + initTime);
        // Restore runs by itself once the processor is ready, so opening the screen refreshes the
        // subscription without a tap.
        restorePurchase();
    }
}
