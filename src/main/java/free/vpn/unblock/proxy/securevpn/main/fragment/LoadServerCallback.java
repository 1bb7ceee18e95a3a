/*
 * Server-list callback for the connect fragment: starting and succeeding do nothing, the connect
 * starts only once pinging ends, and a failed load still calls the connect, with a null server.
 */
package free.vpn.unblock.proxy.securevpn.main.fragment;

import com.free.allconnect.AllConnectManager;
import com.free.allconnect.service.LoadDataService;

/**
 * Connects to the current server once the server list is loaded and pinged.
 */
class LoadServerCallback implements LoadDataService.LoadCallback {
    /**
     * Package-visible so subclasses reach the same fragment.
     */
    final ConnectFragment fragment;

    LoadServerCallback(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadSuccess() {
    }

    @Override
    public void onLoadFailed() {
        fragment.doStartVPNService(null);
    }

    @Override
    public void onPingFinished() {
        fragment.doStartVPNService(AllConnectManager.getInstance().getCurrentServer());
    }
}
