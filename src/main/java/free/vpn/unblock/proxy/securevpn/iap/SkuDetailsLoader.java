/*
 * Background thread that asks billing for the listing details of two subscription products, then
 * hands them to the purchase screen through IapActivity's shared handler.
 */
package free.vpn.unblock.proxy.securevpn.iap;

import com.anjlab.android.iab.v3.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the month and year subscriptions from billing off the main thread, then shows them.
 */
class SkuDetailsLoader extends Thread {
    private final IapActivity activity;

    SkuDetailsLoader(IapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This billing query blocks, which is why it runs here; start the loader with start(),
        // since calling run() directly would block the caller.
        final List<SkuDetails> details = activity.billingProcessor.getSubscriptionListingDetails(new ArrayList<>(
                Arrays.asList("free.vpn.unblock.proxy.securevpn.001", "free.vpn.unblock.proxy.securevpn.004")));
        IapActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                // A null answer or a finishing screen leaves the list and views untouched;
                // otherwise the list is replaced, not appended to, before the views redraw.
                if (details != null && !activity.isFinishing()) {
                    activity.subscriptionDetailList.clear();
                    activity.subscriptionDetailList.addAll(details);
                    activity.updateViews();
                }
            }
        });
    }
}
