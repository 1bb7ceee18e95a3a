/*
 * A single shared instance wraps one BillingProcessor and turns its IBillingHandler callbacks into
 * calls on the app's own listeners. init() creates the processor. Its onBillingInitialized
 * callback hands the processor to SubscriptionHelper, then tells the init listener, then the query
 * listeners. purchase() remembers one listener, which onProductPurchased or onBillingError later
 * answers. isReady() guards the reads, and release() clears the processor so the next init()
 * starts over.
 */
package free.vpn.unblock.proxy.securevpn.iab;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.blankj.utilcode.util.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;

/**
 * The in-house billing layer over Play billing: connects, loads products, runs a subscription
 * purchase, and knows the user's subscription.
 */
public class BillingManager implements BillingProcessor.IBillingHandler {
    /**
     * Created lazily in the synchronized getInstance(), so concurrent first calls share one
     * instance.
     */
    private static BillingManager instance;

    /**
     * Copy-on-write, so a listener may add or remove itself inside onQueryFinished without
     * breaking the loop in notifyQueryFinished.
     */
    private final List<QueryListener> queryListeners = new CopyOnWriteArrayList<>();
    private final ProductLoader productLoader = new ProductLoader(this);
    /**
     * Null before init() and after release(). Methods that dereference it without checking
     * isReady() need init() to have run first.
     */
    private BillingProcessor processor;
    /**
     * One slot each: a later init() or purchase() replaces the earlier listener, which is then
     * never called.
     */
    private InitListener initListener;
    private PurchaseListener purchaseListener;

    public interface InitListener {
        void onInitFinished(IabResult result);
    }

    public interface QueryListener {
        void onQueryFinished();
    }

    public interface PurchaseListener {
        void onPurchaseFinished(IabResult result, SubscriptionRecord purchase);
    }

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * The result does not come from this call; it arrives later through onBillingInitialized or
     * onBillingError.
     */
    public void init(InitListener listener) {
        initListener = listener;
        processor = new BillingProcessor(Utils.getApp(), "", this);
    }

    public boolean isReady() {
        return processor != null && processor.isInitialized();
    }

    /** Drops the connection; the next init() connects again. */
    void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    BillingProcessor getProcessor() {
        return processor;
    }

    public ProductLoader getProductLoader() {
        return productLoader;
    }

    /**
     * Checking isReady() first keeps the call off a null processor.
     */
    public boolean isSubscriptionSupported() {
        return isReady() && processor.isSubscriptionUpdateSupported();
    }

    /**
     * Throws NullPointerException when no processor exists. The outcome reaches the listener
     * through onProductPurchased or onBillingError.
     */
    public void purchase(Activity activity, String sku, int requestCode, PurchaseListener listener, String payload) {
        purchaseListener = listener;
        processor.subscribe(activity, sku);
    }

    /**
     * Returns false when there is no processor, which leaves the result to the caller.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return processor != null && processor.handleActivityResult(requestCode, resultCode, data);
    }

    public void addQueryListener(QueryListener listener) {
        queryListeners.add(listener);
    }

    public void removeQueryListener(QueryListener listener) {
        queryListeners.remove(listener);
    }

    void notifyQueryFinished() {
        for (QueryListener listener : queryListeners) {
            listener.onQueryFinished();
        }
    }

    /** The subscription the user owns, or null. */
    public SubscriptionRecord getSubscriptionRecord() {
        // Returns the first owned SKU, in listOwnedSubscriptions order, that has transaction
        // details; SKUs without details are skipped.
        if (!isReady()) {
            return null;
        }
        for (String sku : processor.listOwnedSubscriptions()) {
            TransactionDetails details = processor.getSubscriptionTransactionDetails(sku);
            if (details != null) {
                return new SubscriptionRecord(details);
            }
        }
        return null;
    }

    @Override
    public void onBillingInitialized() {
        // Runs in a fixed order: SubscriptionHelper gets the processor, then the init listener is
        // told, then the query listeners. Code 0 makes IabResult.isFailure() false.
        SubscriptionHelper.getSubsTransactions(processor);
        if (initListener != null) {
            initListener.onInitFinished(new IabResult(0, "Setup successful."));
        }
        notifyQueryFinished();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The subscription is saved through SubscriptionHelper before the listener hears of it.
        SubscriptionHelper.saveSubscription(productId, details);
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(new IabResult(0, "Success"), new SubscriptionRecord(details));
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    /**
     * Every billing error goes to the purchase listener, if one is set, with a null record; the
     * init listener is not told. A user cancel gets its own message, and any other code reads as
     * Billing error followed by the code. isFailure() is true for any nonzero code.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(new IabResult(errorCode, errorCode == BillingProcessor.BILLING_RESPONSE_RESULT_USER_CANCELED
                    ? "Purchase cancelled" : "Billing error " + errorCode), null);
        }
    }
}
