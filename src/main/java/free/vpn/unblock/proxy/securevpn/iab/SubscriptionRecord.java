/*
 * Wraps one TransactionDetails from the billing library and reads its product id and purchase time
 * from it.
 */
package free.vpn.unblock.proxy.securevpn.iab;

import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * A subscription the user bought: its product and when.
 */
public class SubscriptionRecord {
    private final TransactionDetails details;

    SubscriptionRecord(TransactionDetails details) {
        this.details = details;
    }

    public String getSku() {
        return details.productId;
    }

    /**
     * Returns the purchase Date as milliseconds since the epoch.
     */
    public long getPurchaseTime() {
        return details.purchaseInfo.purchaseData.purchaseTime.getTime();
    }

    public void acknowledge() {
    }
}
