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

import com.b.a.f;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.free.allconnect.base.BaseStateFragment;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.ConnectionEvent;
import com.free.allconnect.event.ConnectionFailedEvent;
import com.free.allconnect.event.PingFinishedEvent;
import com.free.allconnect.logger.LoggerActivity;
import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService;
import com.free.allconnect.service.LoadDataService;
import com.free.base.BaseApplication;
import com.free.base.dialog.CommonBaseSafeDialog;
import com.free.base.dialog.RoundDialog;
import com.free.base.dialog.SingleRoundDialog;
import com.free.base.p2p.P2PUninstallDialog;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.config.ServerListTabActivity;
import free.vpn.unblock.proxy.securevpn.dialog.ConnectModeListDialog;
import free.vpn.unblock.proxy.securevpn.iab.IabActivity;
import free.vpn.unblock.proxy.securevpn.view.ConnectButton;
import free.vpn.unblock.proxy.securevpn.view.SwitchModeView;
import free.vpn.unblock.proxy.securevpn.view.SwitchServerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c;
import org.greenrobot.eventbus.i;

public class ConnectFragment extends BaseStateFragment implements View.OnClickListener, View.OnLongClickListener {

    private Handler handler = new Handler();
    private ConnectButton connectButton;
    private com.free.allconnect.c.a_2 pingServer;
    private LoadDataService loadDataService;
    private SwitchServerView switchServerView;
    private SwitchModeView switchModeView;
    private P2PUninstallDialog p2PUninstallDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        f.c("ConnectFragment onCreate");

        Bundle extras = getArguments();

        Intent bindIntent1 = new Intent(getActivity(), LoadDataService.class);
        getActivity().getApplicationContext().bindService(bindIntent1, loadDataServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connect, container, false);

        connectButton = root.findViewById(R.id.connectButton);
        View connectView = root.findViewById(R.id.connect_btn);
        connectView.setOnClickListener(this);
        connectView.setOnLongClickListener(this);

        switchServerView = root.findViewById(R.id.select_server_view);
        switchServerView.setOnClickListener(this);

        switchModeView = root.findViewById(R.id.selectModeView);
        switchModeView.setOnClickListener(this);

        c.a().a(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        c.a().b(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadDataService != null) {
            getActivity().getApplicationContext().unbindService(loadDataServiceConnection);//销毁服务
        }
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

    @Override
    protected void onStateServiceConnected() {
        f.c("状态服务已连接... isAdd = " + isAdded());
        if (isAdded()) {
            updateConnectBtnState(true);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect_btn:

                if (connectionStatus == AllStateService.ConnectState.DISABLED) {
                    selectBestServerToConnect();
                } else if (connectionStatus == AllStateService.ConnectState.CONNECTING) {
                    com.free.allconnect.a_2.a().a(false);
                    com.free.allconnect.a_2.a().b(false);
                    com.free.allconnect.a_2.a().c(false);

                    AllConnectService.b(getActivity());
                } else if (connectionStatus == AllStateService.ConnectState.CONNECTED) {
                    showDisConnectDialog();
                } else if (connectionStatus == AllStateService.ConnectState.SELECTING) {

                    if (pingServer != null) {
                        pingServer.b();
                    }

                    setConnectState(AllStateService.ConnectState.DISABLED);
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
                boolean enableWindowLog = SPUtils.getInstance().getBoolean("key_enable_show_log_window");
                if (enableWindowLog) {
                    LoggerActivity.startActivity(getContext());
                }
                break;
        }

        return true;
    }

    @i(a = ThreadMode.MAIN)
    public void onConnectionError(ConnectionFailedEvent connectionEvent) {
        f.c("ConnectFragment-ConnectionFailedEvent");

        if (!com.free.allconnect.a_2.a().g()) {
            ConnectFailedActivity.startActivityForResult(getActivity());
        }
    }

    @i(a = ThreadMode.MAIN)
    public void onStateChange(ConnectionEvent connectionEvent) {
        f.c("connectionStatus = " + connectionStatus);
        updateConnectBtnState(false);
    }

    @i(a = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent pingFinishedEvent) {
        updateCurrentServerInfo();
    }

    @Override
    protected void onStatusChanged() {

    }

    private ServiceConnection loadDataServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            loadDataService = ((LoadDataService.b_2) service).a();
        }

        public void onServiceDisconnected(ComponentName name) {
            loadDataService = null;
        }
    };

    public void prepareVPNConnect() {
        if (!NetworkUtils.isConnected()) {
            setConnectState(AllStateService.ConnectState.DISABLED);
            ToastUtils.showLong(R.string.no_available_network);
            return;
        }

        if (com.free.base.p2p.a_2.b()) {
            setConnectState(AllStateService.ConnectState.DISABLED);
            p2PUninstallDialog = P2PUninstallDialog.show(getActivity());
            return;
        }

        if (com.free.allconnect.a_2.a().E()) {
            setConnectState(AllStateService.ConnectState.DISABLED);
            showAvoidDialog();
            return;
        }

        Intent intent = null;
        try {
            intent = VpnService.prepare(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
            setConnectState(AllStateService.ConnectState.DISABLED);
            showVpvNotSupportedDialog(R.string.vpn_not_supported_during_lockdown);
            return;
        }
        f.c("SSVpnService prepare = " + intent);
        if (intent != null) {
            try {
                getActivity().startActivityForResult(intent, 2000);
            } catch (Exception e) {
                e.printStackTrace();
                setConnectState(AllStateService.ConnectState.DISABLED);
                showVpvNotSupportedDialog(R.string.vpn_not_supported);
            }
        } else {
            // VPN permission already granted
            onActivityResult(2000, Activity.RESULT_OK, null);
        }
    }

    private void preloadConnectAds() {
        com.free.ads.a_2.a().g("vpn_shouye2");
        com.free.ads.a_2.a().g("vpn_conn");
    }

    private void checkDisconnectVPN() {
        if (isVpnConnected()) {
            showDisConnectDialog();
            return;
        }

        if (connectionStatus == AllStateService.ConnectState.CONNECTING
                || connectionStatus == AllStateService.ConnectState.DISCONNECTING) {
            ToastUtils.showShort(R.string.refresh_server_tip);
            return;
        }

        if (connectionStatus == AllStateService.ConnectState.LOADING) {
            ToastUtils.showShort(R.string.server_waiting_for_refreshing);
        }

        showModeListDialog();
    }

    private void openServerListActivity() {
        if (connectionStatus == AllStateService.ConnectState.CONNECTING) {
            ToastUtils.showShort(R.string.refresh_server_tip);
        } else {
            Intent intent = new Intent(getContext(), ServerListTabActivity.class);
            startActivityForResult(intent, 2017);
        }
    }

    private void showVpvNotSupportedDialog(int msgId) {
        if (isAdded()) {
            RoundDialog.showDialog(getActivity(), R.string.vpn_not_supported_title, msgId, false);
        }
    }

    private void showModeListDialog() {
        ConnectModeListDialog.showDialog(getActivity())
                .setOnSwitchListener(new ConnectModeListDialog.a_2() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void a(String modeType) {
                        switchModeView.setSelectMode(modeType);
                        prepareVPNConnect();
                    }
                });
    }

    private void showDisConnectDialog() {
        preloadConnectAds();

        SingleRoundDialog.showDialog(getActivity(), R.string.disconnect_dialog_title)
                .setDialogButtonListener(new CommonBaseSafeDialog.a_2() {
                    @Override
                    public void a() {
                        AllConnectService.b(getActivity());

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
                    public void b() {
                    }
                });
    }

    private void showAvoidDialog() {
        if (isAdded()) {
            RoundDialog.showDialog(getActivity(), R.string.dialog_avoid_title, R.string.dialog_avoid_msg, false)
                    .setDialogButtonListener(new CommonBaseSafeDialog.a_2() {
                        @Override
                        public void a() {
                            getActivity().finish();
                        }

                        @Override
                        public void b() {
                        }
                    });
        }
    }

    private void updateConnectBtnState(final boolean init) {
        if (connectionStatus == null) {
            return;
        }

        f.c("connectionStatus = " + connectionStatus
                + " isConnectingVPN = " + com.free.allconnect.a_2.a().g()
                + " init = " + init);

        switch (connectionStatus) {
            case CONNECTING:
            case AUTH_ERROR:
                connectButton.setConnecting();
                break;

            case CONNECTED:
                connectButton.setConnected();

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
                if (!com.free.allconnect.a_2.a().g()) {
                    connectButton.setDisconnecting();
                }
                break;

            case DISABLED:
                if (init) {
                    connectButton.setDefault();
                } else if (!com.free.allconnect.a_2.a().g()) {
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
                connectButton.setLoading();
                break;
        }
    }

    private void updateCurrentServerInfo() {
        try {
            ServerBean currentServer = com.free.allconnect.a_2.a().A();
            if (com.free.allconnect.a_2.a().O()) {
                currentServer = com.free.allconnect.a_2.a().B();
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
        String currentConnectMode = com.free.allconnect.a_2.a().d();
        f.c("currentConnectMode = " + currentConnectMode);

        AllConnectService.a(connectBundle, currentConnectMode);
    }

    private Bundle prepareConnectBundle(ServerBean serverBean) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_host", serverBean.getHost());
        bundle.putString("bundle_pwd", serverBean.getPassword());
        bundle.putString("bundle_country_code", serverBean.getCountry());
        bundle.putString("bundle_country_name", serverBean.getCountryName());
        bundle.putIntegerArrayList("bundle_tcp_ports", new ArrayList<Integer>(com.free.allconnect.a_2.a().F()));
        bundle.putIntegerArrayList("bundle_udp_ports", new ArrayList<Integer>(com.free.allconnect.a_2.a().G()));
        return bundle;
    }

    private void checkCurrentServerIsNull() {
        ServerBean currentServer = com.free.allconnect.a_2.a().A();
        ServerBean bestServer = com.free.allconnect.a_2.a().B();
        if (loadDataService == null) {
            return;
        }
        try {
            if (com.free.allconnect.a_2.a().O() && com.free.allconnect.a_2.a().N()) {
                if (bestServer == null || com.free.allconnect.a_2.a().H()) {
                    loadDataService.a(new LoadDataService.a_2() {
                        @Override
                        public void b() {

                        }

                        @Override
                        public void a() {

                        }

                        @Override
                        public void d() {
                            f.c("onPingFinished");
                            doStartVPNService(com.free.allconnect.a_2.a().B());
                        }

                        @Override
                        public void c() {

                        }
                    });
                    if (allStateService == null) {
                        return;
                    }
                    allStateService.a(AllStateService.ConnectState.LOADING);
                } else {
                    doStartVPNService(bestServer);
                }
            } else {
                if (currentServer == null || com.free.allconnect.a_2.a().H()) {
                    loadDataService.a(new LoadDataService.a_2() {
                        @Override
                        public void b() {

                        }

                        @Override
                        public void a() {

                        }

                        @Override
                        public void d() {
                            f.c("onPingFinished");
                            doStartVPNService(com.free.allconnect.a_2.a().A());
                        }

                        @Override
                        public void c() {

                        }
                    });
                    if (allStateService == null) {
                        return;
                    }
                    allStateService.a(AllStateService.ConnectState.LOADING);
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
        switch (requestCode) {

            case 2000:
                if (resultCode == -1) {
                    checkCurrentServerIsNull();
                } else {
                    setConnectState(AllStateService.ConnectState.DISABLED);
                }
                break;

            case 2017:
                if (resultCode == -1) {
                    if (com.free.allconnect.a_2.a().O()) {
                        if (!com.free.allconnect.a_2.a().N()) {
                            IabActivity.a(getContext());
                        } else {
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
                if (resultCode == -1) {
                    ToastUtils.showShort(R.string.connection_failed_try_again);
                    prepareVPNConnect();
                    break;
                }
                break;

            case 4000:
                if (resultCode == -1 && connectionStatus == AllStateService.ConnectState.CONNECTED) {

                    prepareVPNConnect();
                    return;

                } else {
                    return;
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    public void selectBestServerToConnect() {
        ServerBean serverBean = com.free.allconnect.a_2.a().A();
        if (serverBean == null || com.free.allconnect.a_2.a().H()) {
            prepareVPNConnect();
            return;
        }
        List<ServerBean> list = com.free.allconnect.a_2.a().a(serverBean);

        pingServer = new com.free.allconnect.c.a_2(list);
        pingServer.a(new com.free.allconnect.c.a_2.a_3() {
            @Override
            public void a() {
                f.c("onPingStart");
                setConnectState(AllStateService.ConnectState.SELECTING);
            }

            @Override
            public void a(ServerBean bestServer) {
                f.c("onPingFinished");
                com.free.allconnect.a_2.a().b(bestServer);
                prepareVPNConnect();
            }
        });
        pingServer.a();
    }

}
