package serverlist;

import com.free.allconnect.AllConnectManager;

import java.util.Collections;
import java.util.List;

import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;

/**
 * The server last picked; a VIP one asks for the upgrade while unpaid.
 */
public class HistoryFragment extends PremiumServerListFragment {

    @Override
    protected List<ServerBean> getServers() {
        ServerBean server = AllConnectManager.getInstance().getCurrentServer();
        // No current server gives an empty list, otherwise a one-item list; adapter flags come
        // from PremiumServerListFragment.
        return server == null ? Collections.<ServerBean>emptyList() : Collections.singletonList(server);
    }
}
