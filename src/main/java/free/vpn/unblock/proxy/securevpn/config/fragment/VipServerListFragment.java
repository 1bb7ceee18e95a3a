/*
 * Shows the VIP servers grouped by country, lets a subscriber pick one server or a whole country,
 * and hands the choice back to the host activity. onCreateView builds the adapter over
 * countryList, and refreshData rebuilds that list from AllConnectManager's VIP servers, grouping
 * servers by country name. Pull-to-refresh and checkIfRefresh both reach refreshServerList, which
 * starts LoadDataService and posts a timeout check to the handler. A PingFinishedEvent, delivered
 * only between onStart and onStop, rebuilds the list and stops the spinner. While the spinner
 * runs, selections only show a toast, and non-subscribers are sent to the purchase screen.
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
import free.vpn.unblock.proxy.securevpn.iap.IapActivity;
import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;

import java.util.ArrayList;
import java.util.List;

import base.core.log.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.R;

public class VipServerListFragment extends BaseVpnStateFragment implements SwipeRefreshLayout.OnRefreshListener, ServerListAdapter.ServerCallback {

    public static final String ACTION_REFRESH_SERVER_LIST = "action_refresh_server_list";
    public static final String IS_SHOW_SELECT_SERVER_TIP = "is_show_select_server_tip";
    public static final int REFRESH_TIMEOUT = 15;

    private RecyclerView recyclerView;
    private ChangeNativeAdView changeNativeAdView;

    /**
     * Backing list shared with the adapter: refreshData clears and refills it in place and then
     * notifies the adapter. It holds only CountryBean entries, which getCountryBean relies on when
     * it casts each element.
     */
    List<MultiItemEntity> countryList = new ArrayList<>();

    private ServerListAdapter serverListAdapter;
    SwipeRefreshLayout swipeRefreshLayout;

    View msgViewLayout;

    @SuppressLint("HandlerLeak")
    Handler handler = new RefreshHandler(this);
    public static final int MSG_CHECK_TIMEOUT = 0;
    /**
     * Reset to 0 by refreshServerList just before the timeout message is posted.
     */
    int refreshTimeCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vip_server_list, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        // If a load or ping is already running when the view is created, the spinner starts on,
        // and the later PingFinishedEvent turns it off.
        swipeRefreshLayout.setRefreshing(AllConnectManager.getInstance().isLoadingOrPinging());

        msgViewLayout = view.findViewById(R.id.layout_msg);

        View backButton = view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new BackClickListener(this));

        // init recycler view
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        serverListAdapter = new ServerListAdapter(countryList, true);
        serverListAdapter.setServerCallback(this);
        recyclerView.setAdapter(serverListAdapter);

        // The list is filled before the header views are added, and checkIfShowTips must run after
        // msgViewLayout has been looked up.
        AppInitializer.init();
        refreshData();
        addHeaderView();
        checkIfShowTips();
        return view;
    }

    /**
     * Adds up to three headers in this order: the change ad (only when the "vpn_change" placement
     * is enabled), the VIP banner, then the no-server view. The no-server view is added whatever
     * the list holds. Without a context, nothing is added.
     */
    private void addHeaderView() {
        Context context = getContext();
        if (context == null) return;

        if (AdManager.getInstance().isEnabled("vpn_change")) {
            //change native ad
            changeNativeAdView = new ChangeNativeAdView(context, 1);
            serverListAdapter.addHeaderView(changeNativeAdView);
        }

        //vip layout
        View vipView = View.inflate(context, R.layout.layout_item_vip_banner,
                new FrameLayout(context));
        serverListAdapter.addHeaderView(vipView);

        // emptyLayout
        View emptyView = View
                .inflate(context, R.layout.layout_no_server_view, new FrameLayout(context));
        serverListAdapter.addHeaderView(emptyView);
    }

    /**
     * SPUtils returns false for a key that was never written, so the tip stays visible until some
     * other code stores true.
     */
    private void checkIfShowTips() {
        if (SPUtils.getInstance().getBoolean(IS_SHOW_SELECT_SERVER_TIP)) {
            msgViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Linear search by exact country name. It returns null for a null or empty name or when no
     * group matches. refreshData calls it once per server, so the cost grows with servers times
     * countries.
     */
    private CountryBean getCountryBean(String countryName) {
        if (TextUtils.isEmpty(countryName)) return null;
        for (int i = 0; i < countryList.size(); i++) {
            CountryBean countryBean = (CountryBean) countryList.get(i);
            if (countryName.equals(countryBean.getCountryName())) {
                return countryBean;
            }
        }

        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so ping results that finish while the
        // screen is stopped never reach onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (changeNativeAdView != null) {
            changeNativeAdView.load();
        }
    }

    @Override
    protected void onStatusChanged() {

    }

    @Override
    protected void onStateServiceConnected() {

    }

    /**
     * Runs on the main thread because it touches the adapter and the swipe layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent event) {
        refreshData();
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Grouping example: servers [US-a, DE-b, US-c] give two groups, US holding a and c and DE
     * holding b, in order of first appearance. A group's ping time and load are copied from its
     * first server only. A null list from the manager leaves the old groups untouched.
     */
    private void refreshData() {
        List<ServerBean> serverBeanList = AllConnectManager.getInstance().getVipServerList();
        if (serverBeanList == null) return;

        countryList.clear();
        for (ServerBean serverBean : serverBeanList) {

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

        if (serverListAdapter != null) {
            serverListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Reloading is refused while connected: the dialog asks the user to disconnect, and
        // showAlertDialog stops the spinner that the swipe gesture started.
        if (isVpnConnected()) {
            showAlertDialog();
        } else {
            refreshServerList();
        }
    }

    /**
     * When a load or ping is already in flight, only a toast is shown and a spinner started by a
     * swipe stays on until the PingFinishedEvent clears it. Otherwise the spinner is shown, the
     * counter is reset, the timeout check is posted at once, and the service is started with the
     * application context.
     */
    final void refreshServerList() {
        Logger.log(
                "isLoadingOrPinging = " + AllConnectManager.getInstance().isLoadingOrPinging());
        if (AllConnectManager.getInstance().isLoadingOrPinging()) {
            ToastUtils.showShort(R.string.server_pinging);
        } else {
            swipeRefreshLayout.setRefreshing(true);
            refreshTimeCount = 0;
            handler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 0);
            LoadDataService.start(Utils.getApp());
        }
    }

    /**
     * The progress dialog is closed first, so it also closes when no server was reachable (null)
     * or the fragment is not resumed. In those cases nothing is selected and the screen stays
     * open.
     */
    final void onCountryPingFinished(ServerBean serverBean) {
        dismissProgressDialog();
        if (serverBean != null && isResumed) {
            AllConnectManager.getInstance().setCurrentServer(serverBean);
            AllConnectManager.getInstance().setAutoSelect(false);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Unlike onRefresh, this checks the spinner first, so a second request during a refresh only
     * shows a toast.
     */
    public void checkIfRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            ToastUtils.showShort(R.string.server_pinging);
        } else if (isVpnConnected()) {
            showAlertDialog();
        } else {
            refreshServerList();
        }
    }

    private void showAlertDialog() {
        swipeRefreshLayout.setRefreshing(false);
        SingleRoundDialog.showDialog(getActivity(), R.string.disconnect_to_refresh_msg)
                .setDialogButtonListener(new VipDisconnectConfirmListener(this));
    }

    /**
     * onCountryPingFinished dismisses this progress dialog.
     */
    final void showPingDialog() {
        showProgressDialog(R.string.server_pinging_msg);
    }

    /**
     * With cached ping results, the reachable server is picked at once by ServerBeanMapper.
     * Without them, the country's servers are pinged and PingResultListener receives the outcome.
     * Notifying the adapter during a refresh redraws the rows.
     */
    @Override
    public void onSelectCountry(CountryBean countryBean) {
        if (swipeRefreshLayout.isRefreshing()) {
            ToastUtils.showShort(R.string.server_pinging);
            serverListAdapter.notifyDataSetChanged();
        } else if (SubscriptionHelper.isSubscribed() && AllConnectManager.getInstance().hasPingResults()) {
            onCountryPingFinished(ServerBeanMapper.getReachableServer(countryBean));
        } else if (SubscriptionHelper.isSubscribed()) {
            ServerPingTask pingTask = new ServerPingTask(countryBean.getSubItems());
            pingTask.setCallback(new PingResultListener(this));
            pingTask.start();
        } else {
            IapActivity.startActivity(getContext());
        }
    }

    /**
     * A single server needs no ping: it becomes the current server, auto-select is turned off, and
     * the activity finishes with RESULT_OK.
     */
    @Override
    public void onSelectServer(ServerBean serverBean) {
        if (swipeRefreshLayout.isRefreshing()) {
            ToastUtils.showShort(R.string.server_pinging);
            serverListAdapter.notifyDataSetChanged();
        } else if (SubscriptionHelper.isSubscribed()) {
            AllConnectManager.getInstance().setCurrentServer(serverBean);
            AllConnectManager.getInstance().setAutoSelect(false);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            IapActivity.startActivity(getContext());
        }
    }
}
