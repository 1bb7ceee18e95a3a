package free.vpn.unblock.proxy.securevpn.iap;

import android.text.TextUtils;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the user is subscribed: billing's purchases and owned subscriptions are saved here.
 */
public class SubscriptionHelper {
    static final String KEY_SUBSCRIPTION_SKU = "key_subscription_sku";

    public static boolean isSubscribed() {
        // Subscribed means a non-empty saved product id; saving an empty id ends it.
        return !TextUtils.isEmpty(SPUtils.getInstance().getString(KEY_SUBSCRIPTION_SKU));
    }

    /** The product id of the user's subscription; empty when there is none. */
    public static String getProductId() {
        return SPUtils.getInstance().getString(KEY_SUBSCRIPTION_SKU);
    }

    /** A Play Billing purchase of the product. */
    public static void savePurchase(String productId) {
        // Saved without asking billing; the next getSubsTransactions call replaces it.
        SPUtils.getInstance().put(KEY_SUBSCRIPTION_SKU, productId);
    }

    public static void saveSubscription(String productId, TransactionDetails details) {
        // Null details clear the saved id, so an unconfirmed subscription does not count.
        SPUtils.getInstance().put(KEY_SUBSCRIPTION_SKU, details != null ? productId : "");
    }

    /**
     * The subscriptions billing says the user owns; the saved state follows them.
     */
    public static List<TransactionDetails> getSubsTransactions(BillingProcessor billingProcessor) {
        List<TransactionDetails> transactions = new ArrayList<>();
        // Owned ids without transaction details are left out.
        for (String productId : billingProcessor.listOwnedSubscriptions()) {
            TransactionDetails details = billingProcessor.getSubscriptionTransactionDetails(productId);
            if (details != null) {
                transactions.add(details);
            }
        }
        // Only the first owned subscription is saved; with none the saved id is cleared.
        saveSubscription(transactions.isEmpty() ? null : transactions.get(0).productId,
                transactions.isEmpty() ? null : transactions.get(0));
        return transactions;
    }

    /** The user has no subscription (billing says so). */
    public static void reset() {
        saveSubscription(null, null);
    }

    /**
     * Null product ids compare equal to each other here.
     */
    public static boolean containsSku(List<TransactionDetails> transactions, String productId) {
        for (TransactionDetails details : transactions) {
            if (TextUtils.equals(details.productId, productId)) {
                return true;
            }
        }
        return false;
    }
}
