/*
 * Reuses the free list's grouping and selection, but takes the connect manager's VIP servers and
 * builds the adapter with the opposite pair of flags.
 */
package serverlist;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.AllConnectManager;
import com.free.vpn.config.ServerListAdapter;

import java.util.List;

import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;

/**
 * The VIP servers by country, for subscribed users.
 */
public class PremiumServerListFragment extends FreeServerListFragment {

    @Override
    protected List<ServerBean> getServers() {
        return AllConnectManager.getInstance().getVipServerList();
    }

    @Override
    protected ServerListAdapter createAdapter(List<MultiItemEntity> items) {
        return new ServerListAdapter(items, false, true);
    }
}
