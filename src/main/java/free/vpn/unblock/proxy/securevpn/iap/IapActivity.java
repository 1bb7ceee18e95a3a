/*
 * Shows the subscription paywall: a seven-page feature carousel, a month plan item, a year plan
 * item, and buttons to start a trial, decline or close. initViews wires the views and creates a
 * BillingProcessor only when the billing service is available. Its onBillingInitialized callback
 * starts the SKU detail load and collects existing subscription transactions into
 * subsTransactionDetails. startMonthSub and startYearSub use that list to choose between a new
 * subscription and a plan change. updateViews matches loaded SKU details by product id, fills the
 * plan items and prepares the purchase events that onProductPurchased logs. The only call to
 * finish is in onCloseActivity, which first reopens MainActivity when the screen was launched with
 * the IAB action.
 */
package free.vpn.unblock.proxy.securevpn.iap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.free.base.BaseActivity;
import com.free.base.util.IntentActions;
import com.free.base.guide.CircleIndicator;
import com.free.base.dialog.CommonBaseSafeDialog;

import free.vpn.unblock.proxy.securevpn.analytics.EventLogger;
import free.vpn.unblock.proxy.securevpn.main.MainActivity;

import base.core.log.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.strongswan.android.R;

public class IapActivity extends BaseActivity implements BillingProcessor.IBillingHandler, View.OnClickListener {
    static Handler handler = new Handler();
    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    private IapSkuItemMonth iapSkuItemMonth;
    private IapSkuItemYear iapSkuItemYear;
    private View btnClose;

    /**
     * Stays null when the billing service is unavailable, which is why every purchase entry point
     * checks it first; onDestroy releases it.
     */
    BillingProcessor billingProcessor;

    private String action;
    /**
     * SKU details read by updateViews; entries whose product id matches neither plan id are
     * ignored.
     */
    List<SkuDetails> subscriptionDetailList = new ArrayList<>();

    /**
     * Kept so onProductPurchased can report the currency and price of the plan that was bought;
     * each stays null until updateViews finds a matching product id.
     */
    private SkuDetails monthSkuDetails;
    private SkuDetails yearSkuDetails;
    /**
     * Filled in updateViews ahead of any purchase, so the matching event can be logged as soon as
     * a purchase completes.
     */
    private PurchaseEvent monthPurchaseEvent = new PurchaseEvent();
    private PurchaseEvent yearPurchaseEvent = new PurchaseEvent();
    /**
     * Existing subscription transactions gathered in onBillingInitialized; while it is empty,
     * startMonthSub and startYearSub call subscribe instead of updateSubscription.
     */
    List<TransactionDetails> subsTransactionDetails = new ArrayList<>();

    private IapDiscountDialog iapDiscountDialog;
    private IapSubSuccessDialog iapSubSuccessDialog;

    public IapActivity() {
        super(R.layout.activity_iap);
    }

    private void loadSkuDetails() {
        new SkuDetailsLoader(this).start();
    }

    /**
     * Picks the month and year details by product id; if an id appears twice, the later entry
     * overwrites the earlier one.
     */
    final void updateViews() {
        Logger.log("skuDetailList = " + JSON.toJSONString(subscriptionDetailList));
        for (SkuDetails skuDetails : subscriptionDetailList) {
            if (TextUtils.equals(skuDetails.productId, "free.vpn.unblock.proxy.securevpn.001")) {
                monthSkuDetails = skuDetails;
            } else if (TextUtils.equals(skuDetails.productId, "free.vpn.unblock.proxy.securevpn.004")) {
                yearSkuDetails = skuDetails;
            }
        }

        if (monthSkuDetails != null) {
            monthPurchaseEvent.putItemId(monthSkuDetails.productId);
            monthPurchaseEvent.putItemName(monthSkuDetails.productId);
            try {
                // Currency.getInstance throws on a code it doesn't recognise; the catch logs it,
                // and the event still gets its price and attributes and the plan item is still
                // filled.
                monthPurchaseEvent.putCurrency(Currency.getInstance(monthSkuDetails.currency));
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            monthPurchaseEvent.putItemPrice(BigDecimal.valueOf(monthSkuDetails.priceValue));
            monthPurchaseEvent.putCustomAttribute("subscriptionFreeTrialPeriod", monthSkuDetails.subscriptionFreeTrialPeriod);
            monthPurchaseEvent.putCustomAttribute("subscriptionPeriod", monthSkuDetails.subscriptionPeriod);
            monthPurchaseEvent.putCustomAttribute("haveTrialPeriod", String.valueOf(monthSkuDetails.haveTrialPeriod));

            iapSkuItemMonth.setSkuDetail(monthSkuDetails, monthSkuDetails.priceValue);
        }

        // The year item receives the month price as its second argument, so this block also
        // requires monthSkuDetails; without month details the year item is left as the layout
        // shows it.
        if (yearSkuDetails != null && monthSkuDetails != null) {
            yearPurchaseEvent.putItemId(yearSkuDetails.productId);
            yearPurchaseEvent.putItemName(yearSkuDetails.productId);
            try {
                yearPurchaseEvent.putCurrency(Currency.getInstance(yearSkuDetails.currency));
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            yearPurchaseEvent.putItemPrice(BigDecimal.valueOf(yearSkuDetails.priceValue));
            yearPurchaseEvent.putCustomAttribute("subscriptionFreeTrialPeriod", yearSkuDetails.subscriptionFreeTrialPeriod);
            yearPurchaseEvent.putCustomAttribute("subscriptionPeriod", yearSkuDetails.subscriptionPeriod);
            yearPurchaseEvent.putCustomAttribute("haveTrialPeriod", String.valueOf(yearSkuDetails.haveTrialPeriod));

            iapSkuItemYear.setSkuDetail(yearSkuDetails, monthSkuDetails.priceValue);
        }
    }

    @Override
    protected void initViews() {
        // Stored so onCloseActivity and onBillingInitialized can tell whether the screen was
        // opened with the IAB action.
        action = getIntent().getAction();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        circleIndicator = findViewById(R.id.indicator);

        FeaturePagerAdapter featurePagerAdapter = new FeaturePagerAdapter();
        viewPager.setAdapter(featurePagerAdapter);
        circleIndicator.setViewPager(viewPager);

        findViewById(R.id.btnNoThanks).setOnClickListener(this);
        findViewById(R.id.btnStartTrail).setOnClickListener(this);

        iapSkuItemMonth = findViewById(R.id.rlSkuMonth);
        iapSkuItemYear = findViewById(R.id.rlSkuYear);
        iapSkuItemMonth.setOnClickListener(this);
        iapSkuItemYear.setOnClickListener(this);
        // The year plan starts selected, so Start Trial buys the year plan until the user selects
        // the month item.
        iapSkuItemMonth.setItemActive(false);
        iapSkuItemYear.setItemActive(true);

        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);

        ((TextView) findViewById(R.id.tvPrivacyLink)).setOnClickListener(this);

        AnalyticsLogger.logEvent("v2_billing_iap_page_enter");

        // Stays null in the unavailable branch; billingProcessor is assigned from it after both
        // branches.
        BillingProcessor instance = null;
        if (BillingProcessor.isIabServiceAvailable(this)) {
            AnalyticsLogger.logEvent("v2_billing_service_available");

            instance = new BillingProcessor(this, BillingConfig.licenseKey, IapActivity.this);

            // Only subscribers get a close button; other users leave through No Thanks or back,
            // both of which first show the discount dialog.
            if (SubscriptionHelper.isSubscribed()) {
                btnClose.setVisibility(View.VISIBLE);

                // Under a transparent status bar the button's top margin includes the bar height:
                // at density 3, 16 dp is 48 px, so a 72 px status bar gives a top margin of 120 px
                // and 48 px on the other sides.
                if (isShowTransparentStatusBar()) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btnClose.getLayoutParams();
                    int margin = ConvertUtils.dp2px(16);
                    layoutParams.setMargins(margin, BarUtils.getStatusBarHeight() + margin, margin, margin);
                    btnClose.setLayoutParams(layoutParams);
                }
            } else {
                btnClose.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.showLong(R.string.google_play_service_not_available);
            AnalyticsLogger.logEvent("v2_billing_service_unavailable");

            // Finishes immediately, since no purchase can be made without the service.
            onCloseActivity();
        }

        billingProcessor = instance;
    }

    /**
     * When the activity was started with the IAB action, MainActivity is opened before finishing
     * so the user lands on the main screen; otherwise finishing returns to the previous screen.
     */
    final void onCloseActivity() {
        AnalyticsLogger.logEvent("v2_billing_iap_page_finish");
        String iabAction = IntentActions.getAction(".IabAction");
        if (TextUtils.equals(this.action, iabAction)) {
            MainActivity.startActivity(IapActivity.this);
        }

        IapActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class runs;
        // initViews and FeaturePagerAdapter read it through isShowTransparentStatusBar to pad for
        // the status bar.
        setShowTransparentStatusBar(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor handles the result of its own purchase flow first; only results it
        // does not handle reach the base class.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like No Thanks: subscribers leave directly, while others see the discount
        // dialog instead of leaving.
        if (SubscriptionHelper.isSubscribed()) {
            AnalyticsLogger.logEvent("v2_billing_vip_exist");
            onCloseActivity();
        } else {
            AnalyticsLogger.logEvent("v2_billing_click_back_btn");
            showDiscountDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the billing service was unavailable at startup.
        if (billingProcessor != null) {
            billingProcessor.release();
        }

        super.onDestroy();
        AnalyticsLogger.logEvent("v2_billing_iap_page_destroy");

        // Open dialogs are dismissed so they don't outlive the activity's window.
        if (iapDiscountDialog != null && iapDiscountDialog.isShowing()) {
            iapDiscountDialog.dismiss();
        }
        if (iapSubSuccessDialog != null && iapSubSuccessDialog.isShowing()) {
            iapSubSuccessDialog.dismiss();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Logger.log("onProductPurchased productId = " + productId + " details = " + JSON.toJSONString(details));

        CustomEvent subsSuccess = new CustomEvent("v2_billing_subs_success");
        subsSuccess.putCustomAttribute("productId", productId);
        AnalyticsLogger.logEvent(subsSuccess);
        // The subscription is saved before the purchase-event logging below, whose failures are
        // caught on their own.
        SubscriptionHelper.saveSubscription(productId, details);

        if (TextUtils.equals(productId, "free.vpn.unblock.proxy.securevpn.001")) {
            AnalyticsLogger.logEvent(monthPurchaseEvent);
        } else if (TextUtils.equals(productId, "free.vpn.unblock.proxy.securevpn.004")) {
            AnalyticsLogger.logEvent(yearPurchaseEvent);
        }

        // The month or year details may still be null if they never loaded, and details or its
        // purchase info may be null; the catch keeps such failures from skipping the success
        // dialog check.
        try {
            String orderId = details.purchaseInfo.purchaseData.orderId;
            if (TextUtils.equals(productId, "free.vpn.unblock.proxy.securevpn.001")) {
                EventLogger.logPurchase(orderId, monthSkuDetails.currency, monthSkuDetails.priceValue);
            } else if (TextUtils.equals(productId, "free.vpn.unblock.proxy.securevpn.004")) {
                EventLogger.logPurchase(orderId, yearSkuDetails.currency, yearSkuDetails.priceValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The success dialog appears only when transaction details arrived with the callback.
        if (details != null) {
            showSubSuccessDialog();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Logger.log("onPurchaseHistoryRestored");
        AnalyticsLogger.logEvent("v2_billing_subs_purchase_history_restored");
    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
        Logger.log("onBillingError = " + errorCode + " throwable = " + throwable);
        // Each code is logged under its own event name, for example v2_billing_error_1; only code
        // 1 also shows a toast.
        AnalyticsLogger.logEvent("v2_billing_error_" + errorCode);

        if (errorCode == 1) {
            ToastUtils.showShort(R.string.play_store_version_outdate);
        }
    }

    @Override
    public void onBillingInitialized() {
        try {
            // Both a false isInitialized and any exception thrown during setup show the
            // unavailable toast and log the init error.
            if (billingProcessor.isInitialized()) {
                AnalyticsLogger.logEvent("v2_billing_init_success");
                loadSkuDetails();

                // Existing subscriptions are kept so the purchase buttons can switch plans through
                // updateSubscription instead of subscribing a second time.
                List<TransactionDetails> subsTransactions = SubscriptionHelper.getSubsTransactions(billingProcessor);
                if (subsTransactions != null && !subsTransactions.isEmpty()) {
                    subsTransactionDetails.addAll(subsTransactions);
                }

                // When a user who already has a subscription opens the screen with the IAB action,
                // it closes itself, and onCloseActivity then opens MainActivity.
                String iabAction = IntentActions.getAction(".IabAction");
                if (TextUtils.equals(this.action, iabAction)) {
                    if (!subsTransactionDetails.isEmpty()) {
                        onCloseActivity();
                    }
                }
            } else {
                ToastUtils.showLong(R.string.google_play_service_not_available);
                AnalyticsLogger.logEvent("v2_billing_init_error");

            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong(R.string.google_play_service_not_available);
            AnalyticsLogger.logEvent("v2_billing_init_error");
        }
    }

    /**
     * Page indices for FeaturePagerAdapter; getCount returns 7, one page for each constant from 0
     * to 6.
     */
    public static final int INDEX_FEATURE_FAST = 0;
    public static final int INDEX_FEATURE_SECURE = 1;
    public static final int INDEX_FEATURE_UNLIMITED = 2;
    public static final int INDEX_FEATURE_NO_LOGS = 3;
    public static final int INDEX_FEATURE_ANONYMOUS = 4;
    public static final int INDEX_FEATURE_WORLDWIDE = 5;
    public static final int INDEX_FEATURE_NO_ADS = 6;

    /**
     * Inflates each feature page when the pager asks for it and removes it when the page is
     * destroyed; the page view is also the key object, so isViewFromObject compares by identity.
     */
    public class FeaturePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case INDEX_FEATURE_FAST:
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_iap_page_feature_fast, container, false);
                    break;
                case INDEX_FEATURE_SECURE:
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_iap_page_feature_secure, container, false);
                    break;
                case INDEX_FEATURE_UNLIMITED:
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_iap_page_feature_unlimited, container, false);
                    break;
                case INDEX_FEATURE_NO_LOGS:
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_iap_page_feature_no_logs, container, false);
                    break;
                case INDEX_FEATURE_ANONYMOUS:
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_iap_page_feature_anonymous, container, false);
                    break;
                case INDEX_FEATURE_WORLDWIDE:
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_iap_page_feature_worldwide, container, false);
                    break;
                case INDEX_FEATURE_NO_ADS:
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_iap_page_feature_no_ads, container, false);
                    break;
                default:
                    // getCount keeps positions within 0 to 6, so any other value is treated as an
                    // error.
                    throw new RuntimeException("Invalid parameter position = " + position);
            }

            // Each page is pushed down by the status bar height so its content stays below a
            // transparent status bar.
            if (isShowTransparentStatusBar()) {
                view.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
            }
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNoThanks:
                if (SubscriptionHelper.isSubscribed()) {
                    AnalyticsLogger.logEvent("v2_billing_vip_exist");
                    onCloseActivity();
                } else {
                    AnalyticsLogger.logEvent("v2_billing_click_no_thanks");
                    showDiscountDialog();
                }
                break;
            case R.id.btnClose:
                AnalyticsLogger.logEvent("v2_billing_exist");
                onCloseActivity();
                break;
            case R.id.btnStartTrail:
                AnalyticsLogger.logEvent("v2_billing_click_start_free_trail");
                startFreeTrail();
                break;
            // Tapping an inactive plan item only moves the selection to it, and tapping the active
            // item starts its purchase. For example, with year active, tapping month sets year to
            // month's old state (false) and month to true.
            case R.id.rlSkuMonth:
                if (iapSkuItemMonth.isActive()) {
                    AnalyticsLogger.logEvent("v2_billing_click_month_subs");
                    startMonthSub();
                } else {
                    iapSkuItemYear.setItemActive(iapSkuItemMonth.isActive());
                    iapSkuItemMonth.setItemActive(!iapSkuItemMonth.isActive());
                }
                break;
            case R.id.rlSkuYear:
                if (iapSkuItemYear.isActive()) {
                    AnalyticsLogger.logEvent("v2_billing_click_year_subs");
                    startYearSub();
                } else {
                    iapSkuItemMonth.setItemActive(iapSkuItemYear.isActive());
                    iapSkuItemYear.setItemActive(!iapSkuItemYear.isActive());
                }
                break;
            case R.id.tvPrivacyLink:
                openPrivacyPage();
                break;
        }
    }

    /**
     * Buys whichever plan item is currently active; the year plan is active by default from
     * initViews.
     */
    final void startFreeTrail() {
        if (billingProcessor == null || !billingProcessor.isInitialized()) {
            ToastUtils.showLong(R.string.google_play_service_not_available);
            AnalyticsLogger.logEvent("v2_billing_processor_not_init");
            return;
        }

        if (iapSkuItemYear.isActive()) {
            startYearSub();
        } else {
            startMonthSub();
        }
    }

    private void startMonthSub() {
        if (billingProcessor == null || !billingProcessor.isInitialized()) {
            ToastUtils.showLong(R.string.google_play_service_not_available);
            AnalyticsLogger.logEvent("v2_billing_processor_not_init");
            return;
        }

        try {
            // With an existing subscription, this plan either is already owned, which shows a
            // toast and returns, or replaces the old plan through updateSubscription; with none, a
            // new subscription starts.
            if (subsTransactionDetails != null && !subsTransactionDetails.isEmpty()) {
                if (SubscriptionHelper.containsSku(subsTransactionDetails, "free.vpn.unblock.proxy.securevpn.001")) {
                    ToastUtils.showShort(R.string.already_have_purchased);
                    return;
                } else {
                    // Only the first stored transaction's product is passed as the old SKU, even
                    // when several were collected.
                    String oldSku = subsTransactionDetails.get(0).purchaseInfo.purchaseData.productId;
                    billingProcessor.updateSubscription(this, oldSku, "free.vpn.unblock.proxy.securevpn.001");
                }
            } else {
                billingProcessor.subscribe(this, "free.vpn.unblock.proxy.securevpn.001");
            }

            // Logged only after a purchase flow was launched; the already-purchased path returns
            // before reaching it.
            AnalyticsLogger.logEvent("v2_billing_subs_update_month_subs");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Same flow as startMonthSub, using the year product id.
     */
    private void startYearSub() {
        if (billingProcessor == null || !billingProcessor.isInitialized()) {
            ToastUtils.showLong(R.string.google_play_service_not_available);
            AnalyticsLogger.logEvent("v2_billing_processor_not_init");
            return;
        }

        try {
            if (subsTransactionDetails != null && !subsTransactionDetails.isEmpty()) {
                if (SubscriptionHelper.containsSku(subsTransactionDetails, "free.vpn.unblock.proxy.securevpn.004")) {
                    ToastUtils.showShort(R.string.already_have_purchased);
                    return;
                } else {
                    String oldSku = subsTransactionDetails.get(0).purchaseInfo.purchaseData.productId;
                    billingProcessor.updateSubscription(this, oldSku, "free.vpn.unblock.proxy.securevpn.004");
                }
            } else {
                billingProcessor.subscribe(this, "free.vpn.unblock.proxy.securevpn.004");
            }

            AnalyticsLogger.logEvent("v2_billing_subs_update_month_subs");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Any discount dialog already showing is dismissed first so only one is open; confirm starts
     * the trial for the active plan, and cancel closes the screen.
     */
    private void showDiscountDialog() {
        if (iapDiscountDialog != null && iapDiscountDialog.isShowing()) {
            iapDiscountDialog.dismiss();
        }
        iapDiscountDialog = IapDiscountDialog.showDialog(this);
        iapDiscountDialog.setDialogButtonListener(new CommonBaseSafeDialog.DialogButtonListener() {
            @Override
            public void onConfirm() {
                startFreeTrail();
            }

            @Override
            public void onCancel() {
                onCloseActivity();
            }
        });
    }

    /**
     * The success dialog closes the activity whether the user confirms or cancels it.
     */
    private void showSubSuccessDialog() {
        if (iapSubSuccessDialog != null && iapSubSuccessDialog.isShowing()) {
            iapSubSuccessDialog.dismiss();
        }
        iapSubSuccessDialog = IapSubSuccessDialog.showDialog(this);
        iapSubSuccessDialog.setDialogButtonListener(new CommonBaseSafeDialog.DialogButtonListener() {
            @Override
            public void onConfirm() {
                onCloseActivity();
            }

            @Override
            public void onCancel() {
                onCloseActivity();
            }
        });
    }

    /**
     * Starts the screen without an intent action, unlike the IAB-action launch that
     * onCloseActivity and onBillingInitialized check for.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, IapActivity.class));
    }

}
