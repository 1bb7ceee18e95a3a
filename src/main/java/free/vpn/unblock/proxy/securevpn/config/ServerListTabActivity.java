/*
 * Hosts the free and VIP server list fragments as two tabs in a ViewPager driven by
 * SmartTabLayout, opening on the VIP tab when AllConnectManager reports a VIP server is selected.
 * The toolbar's refresh menu item forwards to checkIfRefresh on whichever page is visible. The
 * activity registers on EventBus in initViews and unregisters in onDestroy. When showDebugInfo is
 * true, each PingFinishedEvent rewrites the toolbar title and subtitle from load and ping figures
 * stored in SPUtils.
 */
package free.vpn.unblock.proxy.securevpn.config;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import base.core.log.Logger;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.free.allconnect.AllConnectManager;
import free.vpn.unblock.proxy.securevpn.allconnect.base.BaseVpnStateActivity;
import com.free.allconnect.event.PingFinishedEvent;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import free.vpn.unblock.proxy.securevpn.config.fragment.ServerListFragment;
import free.vpn.unblock.proxy.securevpn.config.fragment.VipServerListFragment;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.R;

public class ServerListTabActivity extends BaseVpnStateActivity {
    private Toolbar toolbar;
    private FragmentPagerItemAdapter pagerItemAdapter;
    private SmartTabLayout viewPagerTab;
    private ViewPager viewPager;
    boolean showDebugInfo;

    public ServerListTabActivity() {
        // The layout is handed to the base activity.
        super(R.layout.activity_server_list_tab);
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));
        toolbar.setOnLongClickListener(new ToolbarLongClickListener(this));
        initFragments();
        // Registered here and unregistered in onDestroy, so events arrive for the activity's whole
        // lifetime, including while it is in the background.
        EventBus.getDefault().register(this);
    }

    /**
     * Title shows the stored load source; subtitle joins the load time formatted as hours, minutes
     * and seconds with the two cost strings, giving for example "14:05:09 l:<load cost> p:<ping
     * cost>".
     */
    final void updateDebugInfo() {
        String loadSource = SPUtils.getInstance().getString("load_source");
        long loadTime = SPUtils.getInstance().getLong("load_time");
        String loadCostTime = SPUtils.getInstance().getString("load_cost_time");
        String pingCostTime = SPUtils.getInstance().getString("ping_cost_time");
        toolbar.setTitle(loadSource);
        toolbar.setSubtitle(TimeUtils.millis2String(loadTime, new SimpleDateFormat("HH:mm:ss")) + " l:" + loadCostTime + " p:" + pingCostTime);
    }

    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentPagerItems.Creator tabBuilder = FragmentPagerItems.with(this);
        // Tab order fixes page indices: free is 0 and VIP is 1, which both the initial tab choice
        // below and onRefresh rely on.
        tabBuilder.add(R.string.server_list_title_free, ServerListFragment.class);
        tabBuilder.add(R.string.server_list_title_vip, VipServerListFragment.class);
        pagerItemAdapter = new FragmentPagerItemAdapter(fm, tabBuilder.create());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerItemAdapter);
        viewPagerTab = (SmartTabLayout) findViewById(R.id.viewPagerTab);
        viewPagerTab.setViewPager(viewPager);

        // Starting on the VIP page when the current selection is a VIP server keeps the checked
        // row visible on open.
        if (AllConnectManager.getInstance().isVipServerSelected()) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onVpnStateServiceConnected() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh, menu);
        // Returning true makes the inflated refresh menu appear.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent event) {
        if (showDebugInfo) {
            updateDebugInfo();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item is reported as handled, but only the refresh item does any work.
        if (item.getItemId() == R.id.action_refresh) {
            onRefresh();
        }

        return true;
    }

    private void onRefresh() {
        // Position 0 is cast to the free fragment and any other position to the VIP fragment,
        // matching the order in which initFragments adds them.
        int position = viewPager.getCurrentItem();
        try {
            if (position == 0) {
                ServerListFragment fragment = (ServerListFragment) pagerItemAdapter.getPage(0);
                fragment.checkIfRefresh();
            } else {
                VipServerListFragment fragment = (VipServerListFragment) pagerItemAdapter.getPage(1);
                fragment.checkIfRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStatusChanged() {
        // Only logs the new status; the server list pages react to state on their own.
        Logger.log("connectionStatus = " + connectionStatus);
    }

    /**
     * Plain launch without extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ServerListTabActivity.class);
        activity.startActivity(intent);
    }


}
