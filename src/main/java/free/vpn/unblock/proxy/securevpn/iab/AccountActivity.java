/*
 * Shows the user's account tier and, for subscribers, the date their subscription runs until,
 * working from the singleton BillingManager. initViews fills both text views from
 * SubscriptionHelper and the stored SubscriptionRecord, and registers queryListener on the manager
 * when it is ready. Tapping the valid-until call-to-action registers the listener again and calls
 * init(null) on the manager to restore purchases. onDestroy removes the listener, so the manager
 * no longer holds a callback into this screen after it is gone.
 */
package free.vpn.unblock.proxy.securevpn.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.R;
import com.free.base.BaseActivity;

import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvAccount;
    private TextView tvValid;
    /**
     * One instance is shared by every registration, so the same object can be removed later on
     * restore and on destroy; QueryResultListener is given this activity.
     */
    BillingManager.QueryListener queryListener = new QueryResultListener(this);


    public AccountActivity() {
        super(R.layout.activity_account);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, such as an application or
     * service context, because Android needs a new task for starts from those contexts.
     */
    public static void startAccountActivity(Context context) {
        Intent starter = new Intent(context, AccountActivity.class);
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
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
        findViewById(org.strongswan.android.R.id.valid_cta_text).setOnClickListener(this);
        tvAccount = findViewById(org.strongswan.android.R.id.account_text);
        showAccountType();
        tvValid = findViewById(org.strongswan.android.R.id.valid_text);
        calcValidDate();
        if (BillingManager.getInstance().isReady()) {
            BillingManager.getInstance().addQueryListener(queryListener);
        } else {
            calcValidDate();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == org.strongswan.android.R.id.valid_cta_text) {
            restorePurchase();
        }
    }

    private void restorePurchase() {
        // Removing before adding means a listener already added in initViews is not added a second
        // time.
        BillingManager.getInstance().removeQueryListener(queryListener);
        BillingManager.getInstance().addQueryListener(queryListener);
        BillingManager.getInstance().init(null);
    }

    void showAccountType() {
        if (SubscriptionHelper.isSubscribed()) {
            tvAccount.setText(org.strongswan.android.R.string.account_type_premium);
        } else {
            tvAccount.setText(org.strongswan.android.R.string.account_type_free);
        }
    }

    void calcValidDate() {
        try {
            if (SubscriptionHelper.isSubscribed()) {
                SubscriptionRecord r = BillingManager.getInstance().getSubscriptionRecord();
                long purchaseTime = r.getPurchaseTime();
                String sku = r.getSku();
                // An unrecognised SKU falls back to one day. The four known SKUs map to 30, 90,
                // 180 and 360 days.
                long day = 1L;
                if ("free.vpn.unblock.proxy.securevpn.001".equals(sku)) {
                    day = 30L;
                } else if ("free.vpn.unblock.proxy.securevpn.002".equals(sku)) {
                    day = 90L;
                } else if ("free.vpn.unblock.proxy.securevpn.003".equals(sku)) {
                    day = 180L;
                } else if ("free.vpn.unblock.proxy.securevpn.004".equals(sku)) {
                    day = 360L;
                }
                // Example: a 001 purchase adds 30 × 86,400,000 = 2,592,000,000 ms. Because day is
                // a long, the whole product is computed in long arithmetic and does not overflow
                // int.
                long validTime = purchaseTime + day * 24 * 60 * 60 * 1000;
                String s = SimpleDateFormat.getDateInstance().format(new Date(validTime));

                tvValid.setText(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BillingManager.getInstance().removeQueryListener(queryListener);
    }
}
