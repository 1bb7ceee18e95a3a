/*
 * Asks the billing processor for one subscription's listing details, then tells BillingManager's
 * query listeners. When billing is not ready, it returns without notifying anyone.
 */
package free.vpn.unblock.proxy.securevpn.iab;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads a product's details from billing and tells the query listeners.
 */
public class ProductLoader {
    private final BillingManager billingManager;

    ProductLoader(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    public void loadProduct(String sku) {
        if (!billingManager.isReady()) {
            return;
        }
        billingManager.getProcessor().getSubscriptionListingDetails(new ArrayList<>(Collections.singletonList(sku)));
        // Listeners are told only after the details call has returned.
        billingManager.notifyQueryFinished();
    }
}
