/*
 * Click handler that finishes the ServerListTabActivity it was built with.
 */
package free.vpn.unblock.proxy.securevpn.config;

import android.view.View;

/**
 * Leaves the server list.
 */
class ToolbarNavigationListener implements View.OnClickListener {
    private final ServerListTabActivity activity;

    ToolbarNavigationListener(ServerListTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishing removes the activity, so the user returns to whatever screen lies beneath it.
        activity.finish();
    }
}
