package free.vpn.unblock.proxy.securevpn.config.fragment;

import com.free.allconnect.ping.ServerPingTask;

import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;

/**
 * Shows the ping dialog while the country's servers are pinged, then takes the fastest.
 */
class PingFinishedCallback implements ServerPingTask.PingCallback {
    private final ServerListFragment fragment;

    PingFinishedCallback(ServerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPingStart() {
        // Called as pinging starts, so the dialog covers the whole wait.
        fragment.showPingDialog();
    }

    @Override
    public void onPingFinished(ServerBean best) {
        // The fastest server goes straight to the fragment, which takes it as the choice.
        fragment.onCountryPingFinished(best);
    }
}
