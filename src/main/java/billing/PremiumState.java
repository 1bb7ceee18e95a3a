package billing;

import com.android.billingclient.api.Purchase;

/**
 * The Play Billing purchase of the user's subscription, as billing reported it; none while unpaid.
 */
public final class PremiumState {
    public static final PremiumState INSTANCE = new PremiumState();

    private Purchase purchase;

    private PremiumState() {
    }

    public Purchase getPurchase() {
        return purchase;
    }

    /**
     * Stores the reference as given. Null means there is no paid subscription.
     */
    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
