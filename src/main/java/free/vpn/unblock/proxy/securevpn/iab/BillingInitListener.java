package free.vpn.unblock.proxy.securevpn.iab;

/**
 * Once billing is connected: hides the spinner, shows the subscription state and loads the product.
 */
class BillingInitListener implements BillingManager.InitListener {
    private final IabActivity activity;

    BillingInitListener(IabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitFinished(IabResult result) {
        // Hidden on both outcomes; the check covers a screen with no spinner.
        if (activity.progressHud != null) {
            activity.progressHud.dismiss();
        }
        // On failure the VIP icon and product stay as they were.
        if (result.isFailure()) {
            activity.showError(result.getMessage());
            return;
        }
        activity.updateVipIcon();
        activity.queryProduct();
    }
}
