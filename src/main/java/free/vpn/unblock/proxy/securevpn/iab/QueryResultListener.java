package free.vpn.unblock.proxy.securevpn.iab;

/**
 * Shows the account type and the subscription's end date once billing has answered.
 */
class QueryResultListener implements BillingManager.QueryListener {
    private final AccountActivity activity;

    QueryResultListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryFinished() {
        // Runs on every query finish, including the one sent once billing connects.
        activity.showAccountType();
        activity.calcValidDate();
    }
}
