// Stand-in for anjlab's BillingProcessor (not served; Play billing is not rebuilt). The store's catalog is
// the app's two subscriptions. No purchase is ever paid here: a purchase flow ends as cancelled by the user.
// Only a test's own call to recordPurchase() makes a subscription owned.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final List<SkuDetails> CATALOG = Arrays.asList(
            new SkuDetails("free.vpn.unblock.proxy.securevpn.001", "Secure VPN monthly", "USD", 9.99, "P1M", "P7D"),
            new SkuDetails("free.vpn.unblock.proxy.securevpn.004", "Secure VPN yearly", "USD", 59.99, "P1Y", "P7D"));
    private static final Map<String, TransactionDetails> owned = new LinkedHashMap<>();

    private final IBillingHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this(handler);
        initialize();
    }

    private BillingProcessor(IBillingHandler handler) {
        this.handler = handler;
    }

    /** A processor that connects once initialize() is called. */
    public static BillingProcessor newBillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        return new BillingProcessor(handler);
    }

    public void initialize() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (BillingProcessor.this.handler != null) {
                    BillingProcessor.this.handler.onBillingInitialized();
                }
            }
        });
    }

    /**
     * Always true here; the library checks whether the Play billing service is installed.
     */
    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    /** For tests only: the store records a paid subscription. */
    public static void recordPurchase(String productId) {
        PurchaseData data = new PurchaseData();
        data.orderId = "GPA.test-" + owned.size();
        data.productId = productId;
        data.purchaseTime = new Date();
        data.purchaseState = PurchaseState.PurchasedSuccessfully;
        data.autoRenewing = true;
        owned.put(productId, new TransactionDetails(new PurchaseInfo(data)));
    }

    /** For tests only: the store forgets the recorded purchases. */
    public static void clearPurchases() {
        owned.clear();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isSubscriptionUpdateSupported() {
        return initialized;
    }

    /** Owned purchases are known to this store at once; answers whether it is connected. */
    public boolean loadOwnedPurchasesFromGoogle() {
        return initialized;
    }

    /**
     * Listings come from the fixed CATALOG, not from Play; ids it lacks are skipped.
     */
    public List<SkuDetails> getSubscriptionListingDetails(ArrayList<String> productIdList) {
        List<SkuDetails> details = new ArrayList<>();
        for (SkuDetails skuDetails : CATALOG) {
            if (productIdList.contains(skuDetails.productId)) {
                details.add(skuDetails);
            }
        }
        return details;
    }

    public List<String> listOwnedSubscriptions() {
        return new ArrayList<>(owned.keySet());
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return owned.get(productId);
    }

    public boolean subscribe(Activity activity, String productId) {
        return purchaseFlow();
    }

    public boolean updateSubscription(Activity activity, String oldProductId, String productId) {
        return purchaseFlow();
    }

    private boolean purchaseFlow() {
        if (!initialized) {
            return false;
        }
        // In place of the Play purchase screen, the handler always gets onBillingError with the
        // user-cancelled code and a null error.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
            }
        });
        return true;
    }

    /**
     * Always false here, since no purchase screen is ever opened; the library reads the purchase
     * from this result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        initialized = false;
    }
}
