/*
 * Main connect screen, with a connect button, a server picker and a mode picker that all react to
 * the shared connectionStatus from the base fragment. A connect tap runs
 * selectBestServerToConnect, which either pings candidate servers or goes straight to
 * prepareVPNConnect. That method checks network, P2P apps and avoided networks, then asks for VPN
 * permission. A permission result with code 2000 leads to checkCurrentServerIsNull and
 * doStartVPNService, which passes the chosen server to AllConnectService in a Bundle. EventBus
 * events redraw the button. LoadDataService is bound through the application context from onCreate
 * until onDestroy.
 */
package free.vpn.unblock.proxy.securevpn.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.free.ads.AdManager;
import com.free.allconnect.AllConnectManager;
import free.vpn.unblock.proxy.securevpn.allconnect.base.BaseVpnStateFragment;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import com.free.allconnect.ping.ServerPingTask;
import com.free.allconnect.event.ConnectionEvent;
import com.free.allconnect.event.ConnectionFailedEvent;
import com.free.allconnect.event.PingFinishedEvent;
import com.free.allconnect.logger.LoggerActivity;
import free.vpn.unblock.proxy.securevpn.allconnect.AllConnectService;
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService.ConnectState;
import com.free.allconnect.service.LoadDataService;
import com.free.base.dialog.RoundDialog;
import com.free.base.dialog.SingleRoundDialog;
import com.free.base.p2p.P2PChecker;
import com.free.base.p2p.P2PUninstallDialog;

import free.vpn.unblock.proxy.securevpn.helper.AppInitializer;
import free.vpn.unblock.proxy.securevpn.config.ServerListTabActivity;
import free.vpn.unblock.proxy.securevpn.dialog.ConnectAutoModeDialog;
import free.vpn.unblock.proxy.securevpn.iap.IapActivity;
import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;
import free.vpn.unblock.proxy.securevpn.main.ConnectFailedActivity;
import free.vpn.unblock.proxy.securevpn.view.ConnectButton;
import free.vpn.unblock.proxy.securevpn.view.SwitchModeView;
import free.vpn.unblock.proxy.securevpn.view.SwitchServerView;

import java.util.ArrayList;
import java.util.List;

import base.core.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.R;

public class ConnectFragment extends BaseVpnStateFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Created when the fragment is constructed; the 500 ms reconnect and connected tasks are
     * posted here.
     */
    Handler handler = new Handler();
    /**
     * Stays null until LoadDataServiceConnection assigns it. checkCurrentServerIsNull does nothing
     * while it is null.
     */
    LoadDataService loadDataService;
    SwitchModeView switchModeView;
    private ServiceConnection loadDataServiceConnection;
    private ConnectButton connectButton;
    private SingleRoundDialog singleRoundDialog;
    /**
     * Last ping task started, kept so a tap in SELECTING state can cancel it.
     */
    private ServerPingTask pingServer;
    /**
     * Kept so an open uninstall dialog can refresh its data in onResume.
     */
    private P2PUninstallDialog p2PUninstallDialog;
    private SwitchServerView switchServerView;
    /**
     * Kept so an older mode dialog can be dismissed before a new one opens, and dismissed in
     * onDestroyView.
     */
    private ConnectAutoModeDialog connectModeListDialog;

    public ConnectFragment() {
        loadDataServiceConnection = new LoadDataServiceConnection(this);
    }

    /**
     * Auto mode for a subscriber uses the selected server; every other case uses the current
     * server. If servers are not loading, the VPN starts right away, and a null server ends on the
     * failure screen. While they are loading, it asks LoadDataService to load servers with a
     * callback and shows LOADING.
     */
    private void checkCurrentServerIsNull() {
        ServerBean currentServer = AllConnectManager.getInstance().getCurrentServer();
        final ServerBean selectedServer = AllConnectManager.getInstance().getSelectedServer();
        if (loadDataService == null) {
            return;
        }
        try {
            if (AllConnectManager.getInstance().isAutoMode() && SubscriptionHelper.isSubscribed()) {
                if (!AllConnectManager.getInstance().isLoadingServers()) {
                    doStartVPNService(selectedServer);
                } else {
                    loadDataService.loadServers(new ServerStateCallback(this));

                    // Without the state service the load still runs, but the LOADING state is not
                    // published.
                    if (allVpnStateService == null) {
                        return;
                    }
                    allVpnStateService.setConnectState(ConnectState.LOADING);
                }
            } else {
                if (!AllConnectManager.getInstance().isLoadingServers()) {
                    doStartVPNService(currentServer);
                } else {
                    loadDataService.loadServers(new LoadServerCallback(this));

                    if (allVpnStateService == null) {
                        return;
                    }
                    allVpnStateService.setConnectState(ConnectState.LOADING);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.vpn_loading_error);
        }
    }

    /**
     * Runs from the mode view. When connected it offers a disconnect. While connecting or
     * disconnecting it only shows a toast. In any other state it opens the mode dialog, with an
     * extra toast in LOADING.
     */
    private void checkDisconnectVPN() {
        if (isVpnConnected()) {
            showDisConnectDialog();
        } else if (connectionStatus == ConnectState.CONNECTING || connectionStatus == ConnectState.DISCONNECTING) {
            ToastUtils.showShort(R.string.refresh_server_tip);
        } else {
            if (connectionStatus == ConnectState.LOADING) {
                ToastUtils.showShort(R.string.server_waiting_for_refreshing);
            }

            showModeListDialog();
        }
    }

    /**
     * Blocked only while CONNECTING; the picked server comes back with request code 2017 in
     * onActivityResult.
     */
    private void openServerListActivity() {
        if (connectionStatus == ConnectState.CONNECTING) {
            ToastUtils.showShort(R.string.refresh_server_tip);
        } else {
            startActivityForResult(new Intent(getContext(), ServerListTabActivity.class), 2017);
        }
    }

    private void preloadConnectAds() {
        AdManager.getInstance().preload("vpn_shouye2");
        AdManager.getInstance().preload("vpn_conn");
    }

    private void showAvoidDialog() {
        if (!isAdded()) {
            return;
        }
        RoundDialog dialog = RoundDialog.showDialog(getActivity(), R.string.dialog_avoid_title, R.string.dialog_avoid_msg, false);
        dialog.setDialogButtonListener(new AvoidDialogListener(this));
    }

    /**
     * Returns early if a disconnect dialog is already showing, so taps don't stack dialogs;
     * connect ads are preloaded first.
     */
    private void showDisConnectDialog() {
        if (singleRoundDialog != null && singleRoundDialog.isShowing()) {
            return;
        }

        preloadConnectAds();
        singleRoundDialog = SingleRoundDialog.showDialog(getActivity(), R.string.disconnect_dialog_title);
        singleRoundDialog.setDialogButtonListener(new DisconnectDialogListener(this));
    }

    private void showModeListDialog() {
        if (connectModeListDialog != null && connectModeListDialog.isShowing()) {
            connectModeListDialog.dismiss();
        }

        connectModeListDialog = ConnectAutoModeDialog.showDialog(getActivity());
        connectModeListDialog.setOnSwitchListener(new SwitchModeListener(this));
    }

    private void showVpnNotSupportedDialog(int strId) {
        if (!isAdded()) {
            return;
        }
        RoundDialog.showDialog(getActivity(), R.string.vpn_not_supported_title, strId, false);
    }

    /**
     * init is true when called right after the state service connects, and false for live state
     * events. Only a live CONNECTED schedules ConnectedDelayTask after 500 ms. DISABLED at init
     * shows the default look. Later it shows the disabled look unless the manager is still
     * connecting. AUTH_ERROR looks like CONNECTING, and unlisted states show loading.
     */
    private void updateConnectBtnState(boolean init) {
        if (connectionStatus == null) {
            return;
        }
        Logger.log("connectionStatus = " + connectionStatus + " isConnectingVPN = " + AllConnectManager.getInstance().isConnectingVPN() + " init = " + init);

        switch (connectionStatus) {
            case TESTING:
                connectButton.setTesting();
                break;
            case AUTH_ERROR:
            case CONNECTING:
                connectButton.setConnecting();
                break;
            case CONNECTED:
                connectButton.setConnected();
                if (!init) {
                    handler.postDelayed(new ConnectedDelayTask(this), 500);
                }
                break;

            case DISCONNECTING:
                // Skipped while the manager reports an ongoing connect, so the button keeps its
                // current look.
                if (!AllConnectManager.getInstance().isConnectingVPN()) {
                    connectButton.setDisconnecting();
                }
                break;

            case DISABLED:
                if (init) {
                    connectButton.setDefault();
                } else {
                    if (!AllConnectManager.getInstance().isConnectingVPN()) {
                        connectButton.setDisable();
                    }
                }
                break;
            case SELECTING:
                connectButton.setSelecting();
                break;
            default:
                connectButton.setLoading();
                break;
        }
    }

    /**
     * In auto mode the selected server is shown instead of the current one. Nothing changes if
     * either is null or the view is not created yet.
     */
    private void updateCurrentServerInfo() {
        try {
            ServerBean server = AllConnectManager.getInstance().getCurrentServer();

            if (AllConnectManager.getInstance().isAutoMode()) {
                server = AllConnectManager.getInstance().getSelectedServer();
            }

            if (server == null || switchServerView == null) {
                return;
            }

            switchServerView.setCurrentServer(server);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null server's host, password, country and port lists go into the Bundle together with
     * the connect mode. A null server sets DISABLED and opens the failure screen only while the
     * fragment is attached.
     */
    public void doStartVPNService(ServerBean currentVpnServer) {
        if (currentVpnServer != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_host", currentVpnServer.getHost());
            bundle.putString("bundle_pwd", currentVpnServer.getPassword());
            bundle.putString("bundle_country_code", currentVpnServer.getCountry());
            bundle.putString("bundle_country_name", currentVpnServer.getCountryName());
            // Bundle only accepts ArrayList<Integer>, so the manager's ports are copied into new
            // lists.
            bundle.putIntegerArrayList("bundle_tcp_ports", new ArrayList<>(AllConnectManager.getInstance().getTcpPorts()));
            bundle.putIntegerArrayList("bundle_udp_ports", new ArrayList<>(AllConnectManager.getInstance().getUdpPorts()));

            String currentConnectMode = AllConnectManager.getInstance().getConnectMode();
            Logger.log("currentConnectMode = " + currentConnectMode);

            AllConnectService.start(getContext(), bundle, currentConnectMode);
        } else {
            setConnectState(ConnectState.DISABLED);
            FragmentActivity context = getActivity();
            if (!isAdded() || context == null) {
                return;
            }
            ConnectFailedActivity.startActivity(context);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2000 is the VPN permission result, and prepareVPNConnect also calls it directly
        // when permission already exists. Code 2017 is the server list result.
        switch (requestCode) {
            // VPN permission request
            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                    checkCurrentServerIsNull();
                } else {
                    setConnectState(ConnectState.DISABLED);
                }
                break;

            case 4000:
                // Reconnects only on RESULT_OK while the state is still CONNECTED.
                if (resultCode != Activity.RESULT_OK || connectionStatus != ConnectState.CONNECTED) {
                    return;
                }
                prepareVPNConnect();
                break;
            // server list
            case 2017:
                // In auto mode a non-subscriber goes to the purchase screen and stays connected.
                // Other cases disconnect, then retry after 500 ms.
                if (resultCode == Activity.RESULT_OK) {
                    if (AllConnectManager.getInstance().isAutoMode()) {
                        if (!SubscriptionHelper.isSubscribed()) {
                            IapActivity.startActivity(getContext());
                        } else {
                            disconnectVPNConnection();
                            handler.postDelayed(new ReconnectTask(this), 500);
                        }
                    } else {
                        disconnectVPNConnection();
                        handler.postDelayed(new ServerListRetryTask(this), 500);
                    }
                }
                break;

            case 30000:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                ToastUtils.showShort(R.string.connection_failed_try_again);
                prepareVPNConnect();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The connect button acts only in DISABLED, CONNECTING, CONNECTED and SELECTING; taps in
        // other states are ignored.
        switch (v.getId()) {
            case R.id.action_connect:
                if (connectionStatus == ConnectState.DISABLED) {
                    selectBestServerToConnect();
                } else if (connectionStatus == ConnectState.CONNECTING) {
                    // A tap during CONNECTING cancels by stopping the VPN service.
                    AllConnectService.stopVpnService(getActivity());
                } else if (connectionStatus == ConnectState.CONNECTED) {
                    showDisConnectDialog();
                } else if (connectionStatus == ConnectState.SELECTING) {
                    // pingServer is null if no ping has run yet, hence the check before
                    // cancelling.
                    if (pingServer != null) {
                        pingServer.cancel();
                    }
                    setConnectState(ConnectState.DISABLED);
                }
                break;
            case R.id.action_server:
                openServerListActivity();
                break;

            case R.id.help_mode_dialog:
                checkDisconnectVPN();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionError(ConnectionFailedEvent event) {
        Logger.log("ConnectFragment-ConnectionFailedEvent");

        // Ignored while the manager still reports a connect in progress, so only a settled failure
        // opens the failure screen.
        if (AllConnectManager.getInstance().isConnectingVPN()) {
            return;
        }

        ConnectFailedActivity.startActivityForResult(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("ConnectFragment onCreate");

        Intent intent = new Intent(getActivity(), LoadDataService.class);
        // Bound through the application context, and onDestroy unbinds with the same context, as
        // unbindService requires.
        getActivity().getApplicationContext().bindService(intent, loadDataServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_connect, container, false);
        connectButton = (ConnectButton) v.findViewById(R.id.connectButton);
        View action = v.findViewById(R.id.action_connect);
        action.setOnClickListener(this);
        action.setOnLongClickListener(this);

        switchServerView = (SwitchServerView) v.findViewById(R.id.action_server);
        switchServerView.setOnClickListener(this);

        switchModeView = (SwitchModeView) v.findViewById(R.id.help_mode_dialog);
        switchModeView.setOnClickListener(this);

        // Paired with unregister in onDestroyView. EventBus rejects a second register of the same
        // subscriber, so these calls must stay paired.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getApplicationContext().unbindService(loadDataServiceConnection);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        if (connectModeListDialog != null && connectModeListDialog.isShowing()) {
            connectModeListDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent event) {
        updateCurrentServerInfo();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.action_connect:
                // The log window opens only when this preference flag is set. Returning true
                // consumes the long press for any view.
                if (SPUtils.getInstance().getBoolean("key_enable_show_log_window")) {
                    LoggerActivity.startActivity(getContext());
                }

                break;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (p2PUninstallDialog != null && p2PUninstallDialog.isShowing()) {
            p2PUninstallDialog.refreshData();
        }

        updateCurrentServerInfo();
        preloadConnectAds();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(ConnectionEvent event) {
        Logger.log("connectionStatus = " + connectionStatus);
        updateConnectBtnState(false);

        // Runs AppInitializer once the VPN is reported as connected.
        if (isVpnConnected()) {
            AppInitializer.init();
        }
    }

    @Override
    protected void onStateServiceConnected() {
        Logger.log("状态服务已连接... isAdd = " + isAdded());
        if (!isAdded()) {
            return;
        }
        updateConnectBtnState(true);
    }

    @Override
    protected void onStatusChanged() {
    }

    /**
     * Gates run in order: network, P2P apps, avoided network, then VPN permission. Each failing
     * gate sets DISABLED and shows its own message. VpnService.prepare returns null when
     * permission is already granted, and a non-null intent is the system consent screen.
     */
    public void prepareVPNConnect() {
        if (!NetworkUtils.isConnected()) {
            setConnectState(ConnectState.DISABLED);
            ToastUtils.showLong(R.string.no_available_network);
            return;
        }

        if (P2PChecker.hasP2P()) {
            setConnectState(ConnectState.DISABLED);
            p2PUninstallDialog = P2PUninstallDialog.show(getActivity());
            return;
        }

        if (AllConnectManager.getInstance().isAvoidNetwork()) {
            setConnectState(ConnectState.DISABLED);
            showAvoidDialog();
            return;
        }

        Intent intent;

        try {
            intent = VpnService.prepare(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            setConnectState(ConnectState.DISABLED);
            showVpnNotSupportedDialog(R.string.vpn_not_supported_during_lockdown);
            return;
        }

        Logger.log("SSVpnService prepare = " + intent);

        if (intent != null) {
            try {
                getActivity().startActivityForResult(intent, 2000);
            } catch (Exception e) {
                e.printStackTrace();
                setConnectState(ConnectState.DISABLED);
                showVpnNotSupportedDialog(R.string.vpn_not_supported);
            }
        } else {
            // Reuses the 2000 result path, so granted and freshly approved permission both lead to
            // checkCurrentServerIsNull.
            onActivityResult(2000, Activity.RESULT_OK, null);
        }
    }

    /**
     * With no current server, or while servers load, it goes straight to prepareVPNConnect.
     * Otherwise it pings the servers the manager returns for the current server, and the result
     * arrives in PingFinishedListener.
     */
    public void selectBestServerToConnect() {
        AppInitializer.init();

        ServerBean currentServer = AllConnectManager.getInstance().getCurrentServer();
        if (currentServer == null || AllConnectManager.getInstance().isLoadingServers()) {
            prepareVPNConnect();
        } else {
            List<ServerBean> list = AllConnectManager.getInstance().getServerListFor(currentServer);
            pingServer = new ServerPingTask(list);
            pingServer.setCallback(new PingFinishedListener(this));
            pingServer.start();
        }
    }
}
