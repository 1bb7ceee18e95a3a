package free.vpn.unblock.proxy.securevpn.main.fragment;

import com.free.allconnect.AllConnectManager;

/**
 * Connects to the fastest server once the server list is loaded and pinged.
 */
class ServerStateCallback extends LoadServerCallback {

    ServerStateCallback(ConnectFragment fragment) {
        super(fragment);
    }

    @Override
    public void onPingFinished() {
        // The selected server, not the current one as in LoadServerCallback.
        fragment.doStartVPNService(AllConnectManager.getInstance().getSelectedServer());
    }
}
