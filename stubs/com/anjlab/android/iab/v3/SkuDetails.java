// Stand-in for anjlab's android-inapp-billing-v3 SkuDetails (its 2.0.3 is not served): a product of the store.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String productId;
    public final String title;
    public final boolean isSubscription;
    public final String currency;
    public final Double priceValue;
    public final String subscriptionPeriod;
    public final String subscriptionFreeTrialPeriod;
    public final boolean haveTrialPeriod;
    public final String priceText;

    SkuDetails(String productId, String title, String currency, double priceValue, String subscriptionPeriod,
               String subscriptionFreeTrialPeriod) {
        this.productId = productId;
        this.title = title;
        // Every product is a subscription in this stub, whereas anjlab's SkuDetails reads this
        // from the product type the store sends.
        this.isSubscription = true;
        this.currency = currency;
        this.priceValue = priceValue;
        this.subscriptionPeriod = subscriptionPeriod;
        this.subscriptionFreeTrialPeriod = subscriptionFreeTrialPeriod;
        this.haveTrialPeriod = subscriptionFreeTrialPeriod != null;
        this.priceText = String.format(java.util.Locale.US, "%s %.2f", currency, priceValue);
    }
}
