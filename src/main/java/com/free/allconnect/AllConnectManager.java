package com.free.allconnect;

import android.text.TextUtils;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.blankj.utilcode.utils.Utils;
import com.free.allconnect.work.IPInfoUpdateWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService;
import free.vpn.unblock.proxy.securevpn.config.bean.ConfigBean;
import free.vpn.unblock.proxy.securevpn.config.bean.IPBean;
import free.vpn.unblock.proxy.securevpn.config.bean.InitResponse;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;

/**
 * Holds the state of the connection: the server list and the server in use, the connect mode that
 * worked last, the auto-connect retries, the VPN state and the user's IP info.
 */
public class AllConnectManager {
    private static final String PREF_LAST_CONNECT_SUCCESS_MODE = "pref_last_connect_success_mode";
    private static final String PREF_CONNECT_MODE = "pref_connect_mode";
    /**
     * The same list for every country; Arrays.asList is fixed-size, so callers can't add or remove
     * modes.
     */
    private static final List<String> MODES = Arrays.asList("IKEv2", "UDP", "TCP");

    private static AllConnectManager instance;

    private boolean autoConnect;
    private int retryCount;
    private boolean connectingVPN;
    private long connectedTime;
    private AllVpnStateService.ConnectState connectState = AllVpnStateService.ConnectState.DISABLED;
    /**
     * Defaults, kept unless a loaded response has at least two ports of that kind.
     */
    private List<Integer> tcpPorts = Arrays.asList(443, 8080);
    private List<Integer> udpPorts = Arrays.asList(110, 119);
    private List<ServerBean> serverList = Collections.emptyList();
    private List<ServerBean> vipServerList = Collections.emptyList();
    private boolean loading;
    private boolean pinging;
    private boolean pingResults;
    private ConfigBean config;
    private String connectMode = "AUTO";
    private boolean autoSelect = true;
    private ServerBean currentServer;
    private ServerBean selectedServer;
    /**
     * Static, so setIpInfo works without the instance; every caller sees the same IP info.
     */
    private static IPBean ipInfo;

    public static synchronized AllConnectManager getInstance() {
        if (instance == null) {
            instance = new AllConnectManager();
        }
        return instance;
    }

    /**
     * Reads the connect mode the user chose last.
     */
    public void init() {
        String mode = Utils.getSpUtils().getString(PREF_CONNECT_MODE);
        // No stored choice, or an empty one, means AUTO.
        connectMode = TextUtils.isEmpty(mode) ? "AUTO" : mode;
    }

    /**
     * The connect mode the user chose: AUTO, IKEv2, UDP or TCP (OPEN or PROXY for VIP users).
     */
    public String getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(String mode) {
        connectMode = mode;
        // Stored, so init restores the choice on the next start.
        Utils.getSpUtils().put(PREF_CONNECT_MODE, mode);
    }

    /**
     * The connect modes besides AUTO that can be chosen in the user's country.
     */
    public List<String> getModeList(String country) {
        // The country is not read; every country gets the same three modes.
        return MODES;
    }

    /**
     * Whether the fastest server is used, rather than one the user picked.
     */
    public boolean isAutoMode() {
        return autoSelect;
    }

    /** How the server in use was chosen, for reports. */
    public CharSequence getServerSelectType() {
        return autoSelect ? "Auto" : "Manual";
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void increaseRetryCount() {
        retryCount++;
    }

    public String getLastSuccessConnectMode() {
        return Utils.getSpUtils().getString(PREF_LAST_CONNECT_SUCCESS_MODE);
    }

    public void setLastConnectMode(String mode) {
        Utils.getSpUtils().put(PREF_LAST_CONNECT_SUCCESS_MODE, mode);
    }

    public void setConnecting(boolean connecting) {
        connectingVPN = connecting;
    }

    public boolean isConnectingVPN() {
        return connectingVPN;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public void setConnectState(AllVpnStateService.ConnectState connectState) {
        this.connectState = connectState;
    }

    public List<Integer> getTcpPorts() {
        return tcpPorts;
    }

    public List<Integer> getUdpPorts() {
        return udpPorts;
    }

    public boolean isVpnConnected() {
        return connectState == AllVpnStateService.ConnectState.CONNECTED;
    }

    /**
     * Takes the loaded server list, ports and config.
     */
    public void setInitResponse(InitResponse response) {
        config = response.getConfig();
        // LoadDataService calls this only with a non-empty server list.
        serverList = response.getServers();
        // A missing VIP list becomes empty; each VIP server is flagged so getServerListFor and
        // isVipServerSelected can tell them apart.
        vipServerList = response.getVipServerList() != null ? response.getVipServerList() : Collections.<ServerBean>emptyList();
        for (ServerBean serverBean : vipServerList) {
            serverBean.setVip(true);
        }
        // A list of one port, or none, is ignored, and the ports held before stay.
        if (response.getTcpPorts() != null && response.getTcpPorts().size() > 1) {
            tcpPorts = response.getTcpPorts();
        }
        if (response.getUdpPorts() != null && response.getUdpPorts().size() > 1) {
            udpPorts = response.getUdpPorts();
        }
    }

    public List<ServerBean> getServerList() {
        return serverList;
    }

    public List<ServerBean> getVipServerList() {
        return vipServerList;
    }

    /**
     * The servers of the same country as the given one, from its list.
     */
    public List<ServerBean> getServerListFor(ServerBean server) {
        List<ServerBean> list = new ArrayList<>();
        // Searches only the list the given server belongs to, so a VIP server never yields free
        // ones; two null countries also match.
        for (ServerBean serverBean : server.isVip() ? vipServerList : serverList) {
            if (TextUtils.equals(serverBean.getCountry(), server.getCountry())) {
                list.add(serverBean);
            }
        }
        return list;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Set while the servers are pinged; once a ping ends, the servers have ping results.
     */
    public void setPinging(boolean pinging) {
        this.pinging = pinging;
        // Once a ping has ended this stays true; starting a new ping doesn't clear it.
        pingResults |= !pinging;
    }

    public boolean hasPingResults() {
        return pingResults;
    }

    /**
     * Whether the server list is still to be loaded, or is loading.
     */
    public boolean isLoadingServers() {
        // An empty list counts as loading, so after a failed first load this stays true.
        return loading || serverList.isEmpty();
    }

    public boolean isLoadingOrPinging() {
        return loading || pinging;
    }

    /**
     * Whether the config forbids the VPN to this user.
     */
    public boolean isAvoidNetwork() {
        // Before a config is loaded, the VPN is not forbidden.
        return config != null && config.getAllow_self_use_vpn() == 0;
    }

    public ServerBean getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(ServerBean currentServer) {
        this.currentServer = currentServer;
    }

    public boolean isVipServerSelected() {
        return currentServer != null && currentServer.isVip();
    }

    /**
     * The fastest server of the last ping; it is also the current server until the user picks one.
     */
    public ServerBean getSelectedServer() {
        return selectedServer;
    }

    public void setSelectedServer(ServerBean selectedServer) {
        this.selectedServer = selectedServer;
        // The first selected server becomes the current one; later selections leave a current
        // server alone.
        if (currentServer == null) {
            currentServer = selectedServer;
        }
    }

    public IPBean getIpInfo() {
        return ipInfo;
    }

    public static void setIpInfo(IPBean ipBean) {
        ipInfo = ipBean;
    }

    /**
     * The user's region, from the IP info; null until it is known.
     */
    public String getRegion() {
        return ipInfo != null ? ipInfo.getRegion() : null;
    }

    /**
     * The user's country: from the IP info, else from the device's locale.
     */
    public String getUserCurrentCountry() {
        // An empty country in the IP info also falls back to the locale, whose country can itself
        // be empty.
        return ipInfo != null && !TextUtils.isEmpty(ipInfo.getCountry()) ? ipInfo.getCountry() : Locale.getDefault().getCountry();
    }

    /**
     * Updates the user's IP info; it is only asked for while the VPN is not connected.
     */
    public void loadState() {
        // Only queues the work; the IP info is not updated when this returns.
        WorkManager.getInstance(Utils.getContext()).enqueue(OneTimeWorkRequest.from(IPInfoUpdateWorker.class));
    }
}
