/*
 * Delayed task that opens the connect report with the start action.
 */
package free.vpn.unblock.proxy.securevpn.main.fragment;

import com.free.base.BaseApplication;

import free.vpn.unblock.proxy.securevpn.main.ConnectReportActivity;

/**
 * Shows the report once connected, while the app is in front.
 */
class ConnectedDelayTask implements Runnable {
    private final ConnectFragment fragment;

    ConnectedDelayTask(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The report opens only while the app is in front and the fragment is still attached with
        // a context; otherwise it is skipped, not retried.
        if (BaseApplication.isAppForeground() && fragment.isAdded() && fragment.getContext() != null) {
            ConnectReportActivity.startActivity(fragment.getContext(), "action_start");
        }
    }
}
