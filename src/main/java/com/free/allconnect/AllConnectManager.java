package com.free.allconnect;

import com.blankj.utilcode.utils.Utils;

import java.util.Arrays;
import java.util.List;

import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService;
import free.vpn.unblock.proxy.securevpn.config.bean.IPBean;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;

/**
 * Holds the state of the connection: the server in use, the connect mode that worked last,
 * the auto-connect retries and the VPN state.
 */
public class AllConnectManager {
    private static final String PREF_LAST_CONNECT_SUCCESS_MODE = "pref_last_connect_success_mode";

    private static final AllConnectManager INSTANCE = new AllConnectManager();

    private boolean autoConnect;
    private int retryCount;
    private boolean connectingVPN;
    private long connectedTime;
    private AllVpnStateService.ConnectState connectState = AllVpnStateService.ConnectState.DISABLED;
    private List<Integer> tcpPorts = Arrays.asList(443, 8080);
    private List<Integer> udpPorts = Arrays.asList(110, 119);
    private ServerBean currentServer;
    private IPBean ipInfo;

    public static AllConnectManager getInstance() {
        return INSTANCE;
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

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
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

    public ServerBean getCurrentServer() {
        return currentServer;
    }

    public IPBean getIpInfo() {
        return ipInfo;
    }
}
