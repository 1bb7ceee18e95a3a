/*
 * Presents the subscription purchase screen and launches one of four subscription SKUs through
 * layout-bound click handlers. A VIP icon shows the state reported by SubscriptionHelper. onCreate
 * resets BillingUtils and fetches the shared BillingManager's ProductLoader. When billing is not
 * ready yet, it shows a spinner and initialises the manager with a BillingInitListener; otherwise
 * it queries the product at once. Purchases report to PurchaseResultListener, and onActivityResult
 * forwards each result to the manager so it can handle purchases it launched with request code
 * 10001.
 */
package free.vpn.unblock.proxy.securevpn.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.kaopiz.kprogresshud.KProgressHUD;

import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;

import org.strongswan.android.R;

public class IabActivity extends Activity {

    private ProductLoader manager;
    /**
     * Kept as a field so that every purchase call hands the same listener to the manager.
     */
    BillingManager.PurchaseListener purchaseListener = new PurchaseResultListener(this);
    KProgressHUD progressHud;
    private ImageView vipIcon;

    /**
     * Returns without doing anything when onCreate found no ProductLoader. Only the 001 SKU is
     * requested here.
     */
    void queryProduct() {
        try {
            if (manager == null) {
                return;
            }
            manager.loadProduct("free.vpn.unblock.proxy.securevpn.001");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void updateVipIcon() {
        if(SubscriptionHelper.isSubscribed()) {
            vipIcon.setImageResource(R.drawable.ic_vip_on);
        } else {
            vipIcon.setImageResource(R.drawable.ic_vip_off);
        }
    }

    public void showProgress() {
        // The spinner can be cancelled by the user and dims the window by half. It is stored in
        // progressHud so other code can reach it later.
        KProgressHUD hud = KProgressHUD.create(this);
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setLabel(getString(R.string.loading));
        hud.setCancellable(true);
        hud.setAnimationSpeed(1);
        hud.setDimAmount(0.5f);
        hud.show();
        progressHud = hud;
    }

    void showMessage(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Acknowledges the record and then reports acceptance by returning true unconditionally.
     */
    boolean acceptPurchase(SubscriptionRecord s) {
        s.acknowledge();

        return true;
    }

    void showError(String text) {
        // Adds the prefix "Error: " and reuses the OK-only dialog from showMessage.
        showMessage("Error: " + text);
    }

    /**
     * Takes a View parameter so the layout can bind it directly as an onClick handler.
     */
    public void finishActivity(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BillingManager instance = BillingManager.getInstance();
        if (instance == null) {
            return;
        }

        // Pass on the activity result to the helper for handling
        if (!instance.handleActivityResult(requestCode, resultCode, data)) {
            // Only results that the manager does not claim fall through to the default Activity
            // handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iab);
        vipIcon = findViewById(R.id.iab_iv_vip);
        updateVipIcon();

        // Runs on every creation of this screen, before the manager is touched.
        BillingUtils.reset();

        manager = BillingManager.getInstance().getProductLoader();

        // queryProduct is called directly only in the ready branch. In the other branch,
        // BillingInitListener is handed this activity instead.
        if (!BillingManager.getInstance().isReady()) {
            showProgress();
            BillingManager.getInstance().init(new BillingInitListener(this));
        } else {
            queryProduct();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The four subMonth handlers differ only in SKU and logged event: subMonth1 uses 001,
     * subMonth3 uses 002, subMonth6 uses 003 and subMonth12 uses 004.
     */
    public void subMonth1(View view) {
        BillingManager instance = BillingManager.getInstance();
        if (instance == null) {
            return;
        }

        // On an unsupported device the user sees the error dialog, and the method returns before
        // the click event is logged.
        if (!instance.isSubscriptionSupported()) {
            showError("Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        try {
            instance.purchase(this, "free.vpn.unblock.proxy.securevpn.001", 10001, purchaseListener, "");
        } catch (Exception ex) {
            ex.printStackTrace();
            showError("Subscriptions not supported on your device yet. Sorry!");
        }
        // This call sits after the try, so the click is recorded even when purchase threw.
        BillingUtils.logEvent("event_click_product_001");
    }

    public void subMonth12(View view) {
        BillingManager instance = BillingManager.getInstance();
        if (instance == null) {
            return;
        }

        if (!instance.isSubscriptionSupported()) {
            showError("Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        try {
            instance.purchase(this, "free.vpn.unblock.proxy.securevpn.004", 10001, purchaseListener, "");
        } catch (Exception ex) {
            ex.printStackTrace();
            showError("Subscriptions not supported on your device yet. Sorry!");
        }
        BillingUtils.logEvent("event_click_product_004");
    }

    public void subMonth3(View view) {
        BillingManager instance = BillingManager.getInstance();
        if (instance == null) {
            return;
        }

        if (!instance.isSubscriptionSupported()) {
            showError("Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        try {
            instance.purchase(this, "free.vpn.unblock.proxy.securevpn.002", 10001, purchaseListener, "");
        } catch (Exception ex) {
            ex.printStackTrace();
            showError("Subscriptions not supported on your device yet. Sorry!");
        }
        BillingUtils.logEvent("event_click_product_002");
    }

    public void subMonth6(View view) {
        BillingManager instance = BillingManager.getInstance();
        if (instance == null) {
            return;
        }

        if (!instance.isSubscriptionSupported()) {
            showError("Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        try {
            instance.purchase(this, "free.vpn.unblock.proxy.securevpn.003", 10001, purchaseListener, "");
        } catch (Exception ex) {
            ex.printStackTrace();
            showError("Subscriptions not supported on your device yet. Sorry!");
        }
        BillingUtils.logEvent("event_click_product_003");
    }
}
