/*
 * Click handler that closes the account screen by finishing the activity it was built with,
 * whichever view was tapped.
 */
package free.vpn.unblock.proxy.securevpn.iap;

import android.view.View;

/**
 * Leaves the account screen.
 */
class AccountBackListener implements View.OnClickListener {
    private final IapAccountActivity activity;

    AccountBackListener(IapAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
