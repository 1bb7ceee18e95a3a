/*
 * Shows the free server list: it regroups AllConnectManager's flat server list into CountryBean
 * entries holding their servers as sub items, backs a ServerListAdapter with that list and serves
 * as its ServerCallback. A refresh can start from the swipe gesture, from the activity's refresh
 * menu through checkIfRefresh, or when the state service connects; if the VPN is connected, a
 * dialog is shown instead. A refresh starts LoadDataService plus a timeout handler, and a
 * PingFinishedEvent, received only between onStart and onStop, rebuilds the groups and stops the
 * spinner. Choosing a server, or a country resolved to one server, makes it the current server,
 * turns auto select off and finishes the activity with RESULT_OK.
 */
package free.vpn.unblock.proxy.securevpn.config.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.ads.AdManager;
import com.free.ads.view.ChangeNativeAdView;
import com.free.allconnect.AllConnectManager;
import free.vpn.unblock.proxy.securevpn.allconnect.base.BaseVpnStateFragment;
import free.vpn.unblock.proxy.securevpn.config.bean.CountryBean;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import com.free.allconnect.ping.ServerPingTask;
import free.vpn.unblock.proxy.securevpn.config.util.ServerBeanMapper;
import com.free.allconnect.event.PingFinishedEvent;
import com.free.allconnect.service.LoadDataService;
import com.free.base.dialog.SingleRoundDialog;

import free.vpn.unblock.proxy.securevpn.helper.AppInitializer;
import free.vpn.unblock.proxy.securevpn.config.ServerListAdapter;

import java.util.ArrayList;
import java.util.List;

import base.core.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.R;

public class ServerListFragment extends BaseVpnStateFragment implements SwipeRefreshLayout.OnRefreshListener, ServerListAdapter.ServerCallback {
    public static final String ACTION_REFRESH_SERVER_LIST = "action_refresh_server_list";
    /**
     * Preference key read by checkIfShowTips to hide the tip layout.
     */
    public static final String IS_SHOW_SELECT_SERVER_TIP = "is_show_select_server_tip";

    /**
     * Used together with MSG_CHECK_TIMEOUT by the refresh timeout handler.
     */
    public static final int REFRESH_TIMEOUT = 15;
    public static final int MSG_CHECK_TIMEOUT = 0;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list instance is given to the adapter, so refreshData clears and refills it in
     * place and then notifies, rather than assigning a new list.
     */
    List<MultiItemEntity> countryList = new ArrayList<>();
    private ServerListAdapter serverListAdapter;
    private ChangeNativeAdView changeNativeAdView;
    View msgViewLayout;

    @SuppressLint("HandlerLeak")
    Handler handler = new RefreshTimeoutHandler(this);

    /**
     * Reset to 0 each time refreshServerList starts a load.
     */
    int refreshTimeCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_server_list, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // A load or ping already running when the view is created shows the spinner at once.
        swipeRefreshLayout.setRefreshing(AllConnectManager.getInstance().isLoadingOrPinging());
        msgViewLayout = rootView.findViewById(R.id.msgViewLayout);
        rootView.findViewById(R.id.nextImageView).setOnClickListener(new NextClickListener(this));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        serverListAdapter = new ServerListAdapter(countryList, false);

        serverListAdapter.setServerCallback(this);
        recyclerView.setAdapter(serverListAdapter);
        // refreshData fills the groups before the header views are added, and the tip check runs
        // last once msgViewLayout is found.
        AppInitializer.init();
        refreshData();
        addHeaderView();
        checkIfShowTips();
        return rootView;
    }

    /**
     * Skipped when the fragment has no context. Headers go in this order: the native ad view only
     * when the "vpn_change" placement is enabled, then the server header, then the middle ad
     * layout.
     */
    private void addHeaderView() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (AdManager.getInstance().isEnabled("vpn_change")) {
            changeNativeAdView = new ChangeNativeAdView(context, 1);
            serverListAdapter.addHeaderView(changeNativeAdView);
        }

        // Inflating into a new FrameLayout gives the layout a parent for its layout params;
        // View.inflate then returns that FrameLayout, so the wrapper is what gets added as the
        // header.
        View viewHeader = View.inflate(context, R.layout.item_header_server, new FrameLayout(context));
        serverListAdapter.addHeaderView(viewHeader);

        View adHeaderView = View.inflate(context, R.layout.ad_layout_middle, new FrameLayout(context));
        serverListAdapter.addHeaderView(adHeaderView);

    }

    private void checkIfShowTips() {
        boolean isShow = SPUtils.getInstance().getBoolean(IS_SHOW_SELECT_SERVER_TIP);
        // Only a stored true hides the tip, so it stays visible until something saves that flag.
        if (isShow) {
            msgViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null source list leaves the current groups untouched. Groups keep the order in which a
     * country first appears, and a group's ping and load come from that first server: servers US-a
     * at 120 ms, DE-a, then US-b at 80 ms give two groups, with US holding both servers and
     * showing 120 ms.
     */
    private void refreshData() {
        List<ServerBean> sourceList = AllConnectManager.getInstance().getServerList();
        if (sourceList == null) {
            return;
        }
        countryList.clear();
        for (ServerBean serverBean : sourceList) {
            // A server with an empty country name never matches, so each such server gets a group
            // of its own.
            CountryBean countryBean = getCountryBean(serverBean.getCountryName());
            if (countryBean != null) {
                countryBean.addSubItem(serverBean);
            } else {
                countryBean = new CountryBean();
                countryBean.setCountry(serverBean.getCountry());
                countryBean.setCountryName(serverBean.getCountryName());
                countryBean.setPingTime(serverBean.getPingTime());
                countryBean.setLoad(serverBean.getLoad());
                countryBean.addSubItem(serverBean);
                countryList.add(countryBean);
            }
        }

        // Guards calls made before onCreateView has created the adapter.
        if (serverListAdapter != null) {
            serverListAdapter.notifyDataSetChanged();
        }
    }

    final void refreshServerList() {
        Logger.log("isLoadingOrPinging = " + AllConnectManager.getInstance().isLoadingOrPinging());
        // While a load or ping runs, a second load is not started and the user only gets a toast.
        if (AllConnectManager.getInstance().isLoadingOrPinging()) {
            ToastUtils.showShort(R.string.server_pinging);
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        refreshTimeCount = 0;
        // The first timeout check is posted with no delay; the handler takes it from there.
        handler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 0);
        LoadDataService.start(Utils.getApp());
    }

    private void showAlertDialog() {
        // The swipe gesture has already turned the spinner on, so it is switched off while the
        // dialog asks about disconnecting.
        swipeRefreshLayout.setRefreshing(false);
        SingleRoundDialog.showDialog(getActivity(), R.string.disconnect_to_refresh_msg)
                .setDialogButtonListener(new DisconnectConfirmListener(this));
    }

    final void showPingDialog() {
        showProgressDialog(R.string.server_pinging_msg);
    }

    /**
     * Linear search by exact country name. Every element is cast to CountryBean, so countryList
     * must hold only country groups, and an empty or null name always yields null.
     */
    private CountryBean getCountryBean(String countryName) {
        if (TextUtils.isEmpty(countryName)) {
            return null;
        }
        for (int i = 0; i < countryList.size(); i++) {
            CountryBean bean = (CountryBean) countryList.get(i);
            if (countryName.equals(bean.getCountryName())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Delivered on the main thread, so the list and spinner can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent event) {
        Logger.log("ping finished... currentServer = " + AllConnectManager.getInstance().getCurrentServer());
        refreshData();
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        Logger.log("isVpnConnected = " + isVpnConnected());
        if (isVpnConnected()) {
            showAlertDialog();
        } else {
            refreshServerList();
        }
    }

    @Override
    public void onSelectCountry(CountryBean countryBean) {
        // During a refresh, selection is refused; notifyDataSetChanged rebinds the rows so any
        // checkbox the tap toggled goes back to the current server.
        if (swipeRefreshLayout.isRefreshing()) {
            ToastUtils.showShort(R.string.server_pinging);
            serverListAdapter.notifyDataSetChanged();
            return;
        }
        // With ping results already present a reachable server is picked at once; otherwise the
        // country's servers are pinged first and the result comes back through the callback.
        if (AllConnectManager.getInstance().hasPingResults()) {
            onCountryPingFinished(ServerBeanMapper.getReachableServer(countryBean));
        } else {
            ServerPingTask pingTask = new ServerPingTask(countryBean.getSubItems());
            pingTask.setCallback(new PingFinishedCallback(this));
            pingTask.start();
        }
    }

    final void onCountryPingFinished(ServerBean result) {
        // The progress dialog is dismissed first, so it closes even when nothing is selected
        // below.
        dismissProgressDialog();
        if (result == null) {
            return;
        }
        // Not resumed means the result arrived after the user left, so the selection is dropped
        // instead of finishing the activity from the background.
        if (!isResumed) {
            return;
        }
        AllConnectManager.getInstance().setCurrentServer(result);
        AllConnectManager.getInstance().setAutoSelect(false);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onSelectServer(ServerBean serverBean) {
        // Same refresh guard as for countries, with a rebind to restore the checkboxes.
        if (swipeRefreshLayout.isRefreshing()) {
            ToastUtils.showShort(R.string.server_pinging);
            serverListAdapter.notifyDataSetChanged();
            return;
        }
        AllConnectManager.getInstance().setCurrentServer(serverBean);
        AllConnectManager.getInstance().setAutoSelect(false);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (changeNativeAdView != null) {
            // The change ad view exists only when its placement was enabled in addHeaderView, and
            // it is reloaded on every resume.
            changeNativeAdView.load();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so ping results that arrive while the fragment is stopped are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStateServiceConnected() {
        // With no VPN running, connecting to the state service triggers an automatic list reload.
        if (!isVpnConnected()) {
            refreshServerList();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStatusChanged() {

    }

    /**
     * Entry point for the activity's refresh menu; unlike the swipe it first refuses while the
     * spinner is already running.
     */
    public void checkIfRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            ToastUtils.showShort(R.string.server_pinging);
            return;
        }
        if (isVpnConnected()) {
            showAlertDialog();
        } else {
            refreshServerList();
        }
    }
}
