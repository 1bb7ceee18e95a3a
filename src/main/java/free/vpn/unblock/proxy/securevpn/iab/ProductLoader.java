package free.vpn.unblock.proxy.securevpn.iab;

import com.anjlab.android.iab.v3.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a product's details from billing and tells the query listeners.
 */
public class ProductLoader {
    private final BillingManager billingManager;
    private final Map<String, SkuDetails> products = new HashMap<>();

    ProductLoader(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    public void loadProduct(String sku) {
        if (!billingManager.isReady()) {
            return;
        }
        for (SkuDetails details : billingManager.getProcessor().getSubscriptionListingDetails(
                new ArrayList<>(Collections.singletonList(sku)))) {
            products.put(details.productId, details);
        }
        billingManager.notifyQueryFinished();
    }

    public SkuDetails getProduct(String sku) {
        return products.get(sku);
    }
}
