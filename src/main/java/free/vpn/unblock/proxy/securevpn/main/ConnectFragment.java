/*
 * Runs the VPN connect screen, where the connect button's action depends on the inherited
 * connectionStatus. A connect goes through selectBestServerToConnect, which pings candidate
 * servers with ServerPingTask, then prepareVPNConnect, which checks the network, P2P apps and the
 * avoid flag and asks for VPN consent. The result arrives in onActivityResult under request 2000;
 * checkCurrentServerIsNull then either loads servers through LoadDataService or calls
 * doStartVPNService. EventBus events refresh the button and the server view. LoadDataService is
 * bound in onCreate and unbound in onDestroy, and EventBus is registered in onCreateView and
 * unregistered in onDestroyView.
 */
package free.vpn.unblock.proxy.securevpn.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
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
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService;
import com.free.allconnect.service.LoadDataService;
import com.free.base.BaseApplication;
import com.free.base.dialog.CommonBaseSafeDialog;
import com.free.base.dialog.RoundDialog;
import com.free.base.dialog.SingleRoundDialog;
import com.free.base.p2p.P2PChecker;
import com.free.base.p2p.P2PUninstallDialog;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.config.ServerListTabActivity;
import free.vpn.unblock.proxy.securevpn.dialog.ConnectModeListDialog;
import free.vpn.unblock.proxy.securevpn.iab.IabActivity;
import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;
import free.vpn.unblock.proxy.securevpn.view.ConnectButton;
import free.vpn.unblock.proxy.securevpn.view.SwitchModeView;
import free.vpn.unblock.proxy.securevpn.view.SwitchServerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectFragment extends BaseVpnStateFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the fragment;
     * used for the delayed report screens and the delayed reconnects after a server change.
     */
    private Handler handler = new Handler();
    private ConnectButton connectButton;
    /**
     * Kept so that tapping the button while SELECTING can cancel the ping run; it stays null until
     * the first ping starts.
     */
    private ServerPingTask pingServer;
    /**
     * Null until the binding connects and again after a disconnect; checkCurrentServerIsNull
     * returns without doing anything while it is null.
     */
    private LoadDataService loadDataService;
    private SwitchServerView switchServerView;
    private SwitchModeView switchModeView;
    /**
     * Kept so that a dialog still showing can be refreshed when the fragment resumes.
     */
    private P2PUninstallDialog p2PUninstallDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d("ConnectFragment onCreate");

        Intent bindIntent = new Intent(getActivity(), LoadDataService.class);
        // Bound through the application context, so onDestroy must unbind through that same
        // context and the same connection object.
        getActivity().getApplicationContext().bindService(bindIntent, loadDataServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connect_v2, container, false);

        connectButton = root.findViewById(R.id.connectButton);
        View connectView = root.findViewById(R.id.connect_btn);
        connectView.setOnClickListener(this);
        connectView.setOnLongClickListener(this);

        switchServerView = root.findViewById(R.id.select_server_view);
        switchServerView.setOnClickListener(this);

        switchModeView = root.findViewById(R.id.selectModeView);
        switchModeView.setOnClickListener(this);

        // Registered here and unregistered in onDestroyView, so subscribers only run while the
        // views they touch, such as connectButton, exist.
        EventBus.getDefault().register(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().getApplicationContext().unbindService(loadDataServiceConnection);//销毁服务
    }

    @Override
    public void onResume() {
        super.onResume();

        if (p2PUninstallDialog != null && p2PUninstallDialog.isShowing()) {
            // Lets a P2P dialog left open pick up current data when the user comes back to this
            // screen.
            p2PUninstallDialog.refreshData();
        }

        updateCurrentServerInfo();

        preloadConnectAds();
    }

    @Override
    protected void onStateServiceConnected() {
        Logger.d("状态服务已连接... isAdd = " + isAdded());
        if (isAdded()) {
            // init is true, so a DISABLED state shows the default look and a CONNECTED state does
            // not open the report screen.
            updateConnectBtnState(true);
        }
    }

    public void onClick(View v) {
        // The connect button toggles by state: DISABLED starts a connect, CONNECTING stops the
        // service, CONNECTED asks for confirmation and SELECTING cancels the ping. Any other
        // state, such as LOADING or DISCONNECTING, is ignored.
        switch (v.getId()) {
            case R.id.connect_btn:

                if (connectionStatus == AllVpnStateService.ConnectState.DISABLED) {
                    selectBestServerToConnect();
                } else if (connectionStatus == AllVpnStateService.ConnectState.CONNECTING) {
                    AllConnectService.stopVpnService(getActivity());
                } else if (connectionStatus == AllVpnStateService.ConnectState.CONNECTED) {
                    showDisConnectDialog();
                } else if (connectionStatus == AllVpnStateService.ConnectState.SELECTING) {

                    if (pingServer != null) {
                        pingServer.cancel();
                    }

                    // Resets the state by hand because a cancelled ping never reaches
                    // onPingFinished, which would otherwise move the state on.
                    setConnectState(AllVpnStateService.ConnectState.DISABLED);
                }

                break;
            case R.id.selectModeView:
                checkDisconnectVPN();
                break;
            case R.id.select_server_view:
                openServerListActivity();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.connect_btn:
                // The log screen opens only when this preference is true. Returning true consumes
                // the long click.
                boolean enableWindowLog = SPUtils.getInstance().getBoolean("key_enable_show_log_window");
                if (enableWindowLog) {
                    LoggerActivity.startActivity(getContext());
                }
                break;
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionError(ConnectionFailedEvent connectionEvent) {
        Logger.d("ConnectFragment-ConnectionFailedEvent");

        // Opens the failure screen only when the manager reports no connect attempt in progress.
        if (!AllConnectManager.getInstance().isConnectingVPN()) {
            ConnectFailedActivity.startActivityForResult(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(ConnectionEvent connectionEvent) {
        Logger.d("connectionStatus = " + connectionStatus);
        // init is false, so a change to CONNECTED here schedules the report screen.
        updateConnectBtnState(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent pingFinishedEvent) {
        // A finished ping can change the best or current server, so the shown server is re-read.
        updateCurrentServerInfo();
    }

    @Override
    protected void onStatusChanged() {

    }

    private ServiceConnection loadDataServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            loadDataService = ((LoadDataService.ServiceBinder) service).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            loadDataService = null;
        }
    };

    /**
     * Each early exit sets DISABLED first, so the button cannot stay stuck in SELECTING or LOADING
     * after a blocked attempt. The checks run in order: network, then P2P apps, then the avoid
     * flag, then VPN consent.
     */
    public void prepareVPNConnect() {
        if (!NetworkUtils.isConnected()) {
            setConnectState(AllVpnStateService.ConnectState.DISABLED);
            ToastUtils.showLong(R.string.no_available_network);
            return;
        }

        if (P2PChecker.hasP2P()) {
            setConnectState(AllVpnStateService.ConnectState.DISABLED);
            p2PUninstallDialog = P2PUninstallDialog.show(getActivity());
            return;
        }

        if (AllConnectManager.getInstance().isAvoidNetwork()) {
            setConnectState(AllVpnStateService.ConnectState.DISABLED);
            showAvoidDialog();
            return;
        }

        Intent intent = null;
        try {
            // VpnService.prepare returns an Intent when user consent is still needed and null when
            // it has already been given; here an exception is reported as VPN being unavailable
            // during lockdown.
            intent = VpnService.prepare(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
            setConnectState(AllVpnStateService.ConnectState.DISABLED);
            showVpnNotSupportedDialog(R.string.vpn_not_supported_during_lockdown);
            return;
        }
        Logger.d("SSVpnService prepare = " + intent);
        if (intent != null) {
            try {
                getActivity().startActivityForResult(intent, 2000);
            } catch (Exception e) {
                e.printStackTrace();
                setConnectState(AllVpnStateService.ConnectState.DISABLED);
                showVpnNotSupportedDialog(R.string.vpn_not_supported);
            }
        } else {
            // VPN permission already granted
            onActivityResult(2000, Activity.RESULT_OK, null);
        }
    }

    private void preloadConnectAds() {
        // Both ad placements are preloaded on every resume and again before the disconnect dialog.
        AdManager.getInstance().preload("vpn_shouye2");
        AdManager.getInstance().preload("vpn_conn");
    }

    private void checkDisconnectVPN() {
        // A connected VPN gets the disconnect confirmation instead of the mode list, because
        // changing mode needs a fresh connection.
        if (isVpnConnected()) {
            showDisConnectDialog();
            return;
        }

        if (connectionStatus == AllVpnStateService.ConnectState.CONNECTING
                || connectionStatus == AllVpnStateService.ConnectState.DISCONNECTING) {
            ToastUtils.showShort(R.string.refresh_server_tip);
            return;
        }

        // Unlike the busy states above, LOADING only shows a toast and does not return, so the
        // mode list still opens.
        if (connectionStatus == AllVpnStateService.ConnectState.LOADING) {
            ToastUtils.showShort(R.string.server_waiting_for_refreshing);
        }

        showModeListDialog();
    }

    private void openServerListActivity() {
        // Only CONNECTING blocks the server list. Result code 2017 is handled in onActivityResult.
        if (connectionStatus == AllVpnStateService.ConnectState.CONNECTING) {
            ToastUtils.showShort(R.string.refresh_server_tip);
        } else {
            Intent intent = new Intent(getContext(), ServerListTabActivity.class);
            startActivityForResult(intent, 2017);
        }
    }

    private void showVpnNotSupportedDialog(int msgId) {
        if (isAdded()) {
            RoundDialog.showDialog(getActivity(), R.string.vpn_not_supported_title, msgId, false);
        }
    }

    private void showModeListDialog() {
        ConnectModeListDialog.showDialog(getActivity())
                .setOnSwitchListener(new ConnectModeListDialog.OnSwitchListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onModeSelected(String modeType) {
                        switchModeView.setSelectMode(modeType);
                        // Picking a mode starts a full connect attempt straight away with the new
                        // mode.
                        prepareVPNConnect();
                    }
                });
    }

    private void showDisConnectDialog() {
        preloadConnectAds();

        SingleRoundDialog.showDialog(getActivity(), R.string.disconnect_dialog_title)
                .setDialogButtonListener(new CommonBaseSafeDialog.DialogButtonListener() {
                    @Override
                    public void onConfirm() {
                        AllConnectService.stopVpnService(getActivity());

                        // The report screen opens 1500 ms after the stop request; isAdded and the
                        // context are checked again because the fragment may have been detached in
                        // the meantime.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded() && getContext() != null) {
                                    ConnectReportActivity.startActivity(getContext(), "action_stop");
                                }
                            }
                        }, 1500);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void showAvoidDialog() {
        if (isAdded()) {
            // Confirming this dialog finishes the host activity; cancelling leaves everything as
            // it is.
            RoundDialog.showDialog(getActivity(), R.string.dialog_avoid_title, R.string.dialog_avoid_msg, false)
                    .setDialogButtonListener(new CommonBaseSafeDialog.DialogButtonListener() {
                        @Override
                        public void onConfirm() {
                            getActivity().finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    private void updateConnectBtnState(final boolean init) {
        // The status stays null until the state service has reported, so nothing is drawn before
        // then.
        if (connectionStatus == null) {
            return;
        }

        Logger.d("connectionStatus = " + connectionStatus
                + " isConnectingVPN = " + AllConnectManager.getInstance().isConnectingVPN()
                + " init = " + init);

        switch (connectionStatus) {
            case CONNECTING:
            // AUTH_ERROR uses the same connecting look as CONNECTING.
            case AUTH_ERROR:
                connectButton.setConnecting();
                break;

            case CONNECTED:
                connectButton.setConnected();

                // The report opens only for live transitions (init false), 500 ms later, and only
                // while the app is in the foreground and the fragment is attached.
                if (!init) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (BaseApplication.isAppForeground() && isAdded() && getContext() != null) {
                                ConnectReportActivity.startActivity(getContext(), "action_start");
                            }
                        }
                    }, 500);
                }
                break;

            case DISCONNECTING:
                // DISCONNECTING and a non-init DISABLED skip the visual change while the manager
                // reports a connect attempt in progress, so a reconnect does not flash a stopped
                // look.
                if (!AllConnectManager.getInstance().isConnectingVPN()) {
                    connectButton.setDisconnecting();
                }
                break;

            case DISABLED:
                if (init) {
                    connectButton.setDefault();
                } else if (!AllConnectManager.getInstance().isConnectingVPN()) {
                    connectButton.setDisable();
                }
                break;

            case TESTING:
                connectButton.setTesting();
                break;

            case SELECTING:
                connectButton.setSelecting();
                break;

            default:
                // Covers LOADING and every state without its own case.
                connectButton.setLoading();
                break;
        }
    }

    private void updateCurrentServerInfo() {
        try {
            ServerBean currentServer = AllConnectManager.getInstance().getCurrentServer();
            // In auto mode the view shows the selected best server rather than the stored current
            // server. Any exception is only printed, so a failure leaves the view unchanged.
            if (AllConnectManager.getInstance().isAutoMode()) {
                currentServer = AllConnectManager.getInstance().getSelectedServer();
            }

            if (currentServer == null || switchServerView == null) {
                return;
            }

            switchServerView.setCurrentServer(currentServer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doStartVPNService(ServerBean server) {
        Bundle connectBundle = prepareConnectBundle(server);
        String currentConnectMode = AllConnectManager.getInstance().getConnectMode();
        Logger.d("currentConnectMode = " + currentConnectMode);

        // The connect mode is read at start time, so a mode just picked in the mode dialog applies
        // to this connection.
        AllConnectService.start(getContext(), connectBundle, currentConnectMode);
    }

    private Bundle prepareConnectBundle(ServerBean serverBean) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_host", serverBean.getHost());
        bundle.putString("bundle_pwd", serverBean.getPassword());
        bundle.putString("bundle_country_code", serverBean.getCountry());
        bundle.putString("bundle_country_name", serverBean.getCountryName());
        // The manager's port collections are copied into new ArrayLists because the Bundle method
        // takes an ArrayList.
        bundle.putIntegerArrayList("bundle_tcp_ports", new ArrayList<Integer>(AllConnectManager.getInstance().getTcpPorts()));
        bundle.putIntegerArrayList("bundle_udp_ports", new ArrayList<Integer>(AllConnectManager.getInstance().getUdpPorts()));
        return bundle;
    }

    /**
     * Auto mode counts only when the user is subscribed; otherwise the current server is used. If
     * the chosen server is null or servers are still loading, loadServers is called and the VPN
     * starts from onPingFinished with the server read again at that point. Otherwise the VPN
     * starts at once. Exceptions show a loading-error toast.
     */
    private void checkCurrentServerIsNull() {
        ServerBean currentServer = AllConnectManager.getInstance().getCurrentServer();
        ServerBean bestServer = AllConnectManager.getInstance().getSelectedServer();
        if (loadDataService == null) {
            return;
        }
        try {
            if (AllConnectManager.getInstance().isAutoMode() && SubscriptionHelper.isSubscribed()) {
                if (bestServer == null || AllConnectManager.getInstance().isLoadingServers()) {
                    loadDataService.loadServers(new LoadDataService.LoadCallback() {
                        @Override
                        public void onLoadSuccess() {

                        }

                        @Override
                        public void onLoadStart() {

                        }

                        @Override
                        public void onPingFinished() {
                            Logger.d("onPingFinished");
                            doStartVPNService(AllConnectManager.getInstance().getSelectedServer());
                        }

                        @Override
                        public void onLoadFailed() {

                        }
                    });
                    // The LOADING state is set after the load request, and it is skipped when the
                    // state service is not connected, so the button then keeps its previous look.
                    if (allVpnStateService == null) {
                        return;
                    }
                    allVpnStateService.setConnectState(AllVpnStateService.ConnectState.LOADING);
                } else {
                    doStartVPNService(bestServer);
                }
            } else {
                if (currentServer == null || AllConnectManager.getInstance().isLoadingServers()) {
                    loadDataService.loadServers(new LoadDataService.LoadCallback() {
                        @Override
                        public void onLoadSuccess() {

                        }

                        @Override
                        public void onLoadStart() {

                        }

                        @Override
                        public void onPingFinished() {
                            Logger.d("onPingFinished");
                            doStartVPNService(AllConnectManager.getInstance().getCurrentServer());
                        }

                        @Override
                        public void onLoadFailed() {

                        }
                    });
                    if (allVpnStateService == null) {
                        return;
                    }
                    allVpnStateService.setConnectState(AllVpnStateService.ConnectState.LOADING);
                } else {
                    doStartVPNService(currentServer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.vpn_loading_error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 2000 is VPN consent, 2017 is the server list, 30000 retries a failed
        // connection and 4000 reconnects only when CONNECTED.
        switch (requestCode) {

            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                    checkCurrentServerIsNull();
                } else {
                    setConnectState(AllVpnStateService.ConnectState.DISABLED);
                }
                break;

            case 2017:
                if (resultCode == Activity.RESULT_OK) {
                    if (AllConnectManager.getInstance().isAutoMode()) {
                        // Picking a server in auto mode without a subscription opens the purchase
                        // screen instead of reconnecting.
                        if (!SubscriptionHelper.isSubscribed()) {
                            startActivity(new Intent(getContext(), IabActivity.class));
                        } else {
                            // The current connection is dropped, and prepareVPNConnect runs 500 ms
                            // later, so the new attempt starts after the disconnect call has been
                            // issued.
                            disconnectVPNConnection();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    prepareVPNConnect();
                                }
                            }, 500);
                        }
                    } else {
                        disconnectVPNConnection();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prepareVPNConnect();
                            }
                        }, 500);
                    }
                    break;
                }

                break;

            case 30000:
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.showShort(R.string.connection_failed_try_again);
                    // The retry goes through every check in prepareVPNConnect again, including VPN
                    // consent.
                    prepareVPNConnect();
                    break;
                }
                break;

            case 4000:
                // Both branches return, so code 4000 never reaches the super call whatever its
                // result.
                if (resultCode == Activity.RESULT_OK && connectionStatus == AllVpnStateService.ConnectState.CONNECTED) {

                    prepareVPNConnect();
                    return;

                } else {
                    return;
                }
            default:
                // Codes not handled here go to the base fragment.
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    public void selectBestServerToConnect() {
        ServerBean serverBean = AllConnectManager.getInstance().getCurrentServer();
        // With no current server, or while servers are loading, the ping step is skipped; the
        // server is then picked later in checkCurrentServerIsNull.
        if (serverBean == null || AllConnectManager.getInstance().isLoadingServers()) {
            prepareVPNConnect();
            return;
        }
        // The candidates come from getServerListFor(current server), and the ping result replaces
        // the current server before connecting.
        List<ServerBean> list = AllConnectManager.getInstance().getServerListFor(serverBean);

        pingServer = new ServerPingTask(list);
        pingServer.setCallback(new ServerPingTask.PingCallback() {
            @Override
            public void onPingStart() {
                Logger.d("onPingStart");
                // SELECTING is what lets a second tap cancel this ping run through onClick.
                setConnectState(AllVpnStateService.ConnectState.SELECTING);
            }

            @Override
            public void onPingFinished(ServerBean bestServer) {
                Logger.d("onPingFinished");
                AllConnectManager.getInstance().setCurrentServer(bestServer);
                prepareVPNConnect();
            }
        });
        // The callback keeps a reference to this fragment, which is why onClick cancels the task
        // through the pingServer field.
        pingServer.start();
    }

}
