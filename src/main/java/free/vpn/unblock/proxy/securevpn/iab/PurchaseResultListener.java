package free.vpn.unblock.proxy.securevpn.iab;

/**
 * Accepts a bought subscription, or tells why the purchase did not go through.
 */
class PurchaseResultListener implements BillingManager.PurchaseListener {
    private final IabActivity activity;

    PurchaseResultListener(IabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(IabResult result, SubscriptionRecord purchase) {
        // A success with no record is treated as a failure too, showing the result's message.
        if (result.isFailure() || purchase == null) {
            activity.showError(result.getMessage());
            return;
        }
        activity.acceptPurchase(purchase);
        activity.updateVipIcon();
    }
}
