package free.vpn.unblock.proxy.securevpn.main.fragment;

import com.free.allconnect.AllConnectManager;
import com.free.allconnect.ping.ServerPingTask;

import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService.ConnectState;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;

/**
 * While the servers of the current country are pinged the state is SELECTING; the fastest then
 * becomes the current server and the connect goes on.
 */
class PingFinishedListener implements ServerPingTask.PingCallback {
    private final ConnectFragment fragment;

    PingFinishedListener(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPingStart() {
        // Marks the pinging while it runs.
        fragment.setConnectState(ConnectState.SELECTING);
    }

    @Override
    public void onPingFinished(ServerBean best) {
        // Set before the connect, which reads the current server.
        AllConnectManager.getInstance().setCurrentServer(best);
        fragment.prepareVPNConnect();
    }
}
