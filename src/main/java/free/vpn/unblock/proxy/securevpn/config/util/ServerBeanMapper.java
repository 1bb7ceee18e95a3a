/*
 * Picks one server from a country's sub-items by a chosen measure. Each method scans the list once
 * and keeps the first server with the strictly smallest value, returning null when there are no
 * servers. The reachable variant also skips servers that are not reachable.
 */
package free.vpn.unblock.proxy.securevpn.config.util;

import java.util.Collections;
import java.util.List;

import free.vpn.unblock.proxy.securevpn.config.bean.CountryBean;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;

/**
 * Picks the best server of a country: the one with the lowest ping, reachable or delay time.
 */
public class ServerBeanMapper {

    /**
     * Reachability is not checked here. With pings of 80, 40 and 40, the second server wins,
     * because a later tie does not replace it.
     */
    public static ServerBean getPingServer(CountryBean countryBean) {
        ServerBean best = null;
        for (ServerBean serverBean : servers(countryBean)) {
            if (best == null || serverBean.getPingTime() < best.getPingTime()) {
                best = serverBean;
            }
        }
        return best;
    }

    /**
     * Delegates to the list form after servers() has turned a null sub-item list into an empty
     * one.
     */
    public static ServerBean getReachableServer(CountryBean countryBean) {
        return getReachableServer(servers(countryBean));
    }

    /**
     * The server that answered its ping fastest, or null when none answered.
     */
    public static ServerBean getReachableServer(List<ServerBean> serverBeans) {
        ServerBean best = null;
        for (ServerBean serverBean : serverBeans) {
            if (serverBean.isReachable() && (best == null || serverBean.getReachableTime() < best.getReachableTime())) {
                best = serverBean;
            }
        }
        return best;
    }

    /**
     * Like getPingServer, but by delay time; reachability is not checked.
     */
    public static ServerBean getDelayServer(CountryBean countryBean) {
        ServerBean best = null;
        for (ServerBean serverBean : servers(countryBean)) {
            if (best == null || serverBean.getDelayTime() < best.getDelayTime()) {
                best = serverBean;
            }
        }
        return best;
    }

    /**
     * A null sub-item list becomes an empty list, so each scan returns null instead of throwing.
     */
    private static List<ServerBean> servers(CountryBean countryBean) {
        List<ServerBean> list = countryBean.getSubItems();
        return list != null ? list : Collections.<ServerBean>emptyList();
    }
}
