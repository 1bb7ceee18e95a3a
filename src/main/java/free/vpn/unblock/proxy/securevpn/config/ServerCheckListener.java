/*
 * Click handler bound to one server row's check box; a tap passes that ServerBean to the adapter's
 * serverCallback.
 */
package free.vpn.unblock.proxy.securevpn.config;

import android.view.View;

import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;

/**
 * Picks the server whose check box was tapped.
 */
class ServerCheckListener implements View.OnClickListener {
    private final ServerListAdapter adapter;
    private final ServerBean serverBean;

    ServerCheckListener(ServerListAdapter adapter, ServerBean serverBean) {
        this.adapter = adapter;
        this.serverBean = serverBean;
    }

    @Override
    public void onClick(View v) {
        // Looked up on each tap rather than stored, and a null callback makes the tap a no-op.
        if (adapter.serverCallback != null) {
            adapter.serverCallback.onSelectServer(serverBean);
        }
    }
}
