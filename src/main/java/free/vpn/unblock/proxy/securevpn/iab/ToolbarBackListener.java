/*
 * Click handler that finishes the AccountActivity it was built with.
 */
package free.vpn.unblock.proxy.securevpn.iab;

import android.view.View;

/**
 * Leaves the account screen.
 */
class ToolbarBackListener implements View.OnClickListener {
    private final AccountActivity activity;

    ToolbarBackListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
