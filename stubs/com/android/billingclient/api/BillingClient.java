// Stand-in for Play Billing's BillingClient (not served): the app's two subscriptions with their prices; every
// purchase flow ends cancelled, so nothing is ever bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final String[] CATALOG = {
            "{\"productId\":\"subs.month01\",\"price_amount_micros\":9990000,\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"P1M\"}",
            "{\"productId\":\"subs.month12\",\"price_amount_micros\":59990000,\"original_price_micros\":99990000,\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"P1Y\"}"};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_DISCONNECTED = -1;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Details come from the fixed CATALOG, not from Play; unknown ids are left out, and the list
     * is filled even when disconnected.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String json : CATALOG) {
                SkuDetails skuDetails = new SkuDetails(json);
                if (params.skus.contains(skuDetails.getSku())) {
                    details.add(skuDetails);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(
                new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing is not connected");
        }
        // Where Play Billing shows its purchase screen, this stub always reports USER_CANCELED
        // with a null purchase list.
        mainHandler.post(() -> listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was cancelled"), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
