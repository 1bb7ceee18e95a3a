/*
 * Groups servers into country rows for the adapter. Subclasses change only the server source and
 * the adapter flags; grouping, refresh and selection are shared. The list redraws on each
 * ping-finished event while the fragment is started.
 */
package serverlist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.AllConnectManager;
import com.free.allconnect.event.PingFinishedEvent;
import com.free.allconnect.service.LoadDataService;
import com.free.vpn.config.ServerListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.config.bean.CountryBean;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import free.vpn.unblock.proxy.securevpn.config.util.ServerBeanMapper;
import free.vpn.unblock.proxy.securevpn.iap.IapActivity;
import serverhost.ServerTabHost;

/**
 * The free servers by country. A pick sets the server to connect to and closes the list; a VIP pick
 * while unpaid opens the purchase screen.
 */
public class FreeServerListFragment extends Fragment implements ServerListAdapter.ServerSelectionListener {
    /**
     * Holds only country rows; the adapter gets this same list, so it is refilled in place.
     */
    private final List<MultiItemEntity> items = new ArrayList<>();
    private ServerListAdapter adapter;

    protected List<ServerBean> getServers() {
        return AllConnectManager.getInstance().getServerList();
    }

    protected ServerListAdapter createAdapter(List<MultiItemEntity> items) {
        return new ServerListAdapter(items, true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setId(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must exist before showServers runs, since that method notifies it.
        adapter = createAdapter(items);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        showServers();
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events arrive only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent event) {
        showServers();
    }

    public void refreshList() {
        // No new load starts while one is loading or pinging; the new list arrives later as a
        // ping-finished event.
        if (!AllConnectManager.getInstance().isLoadingOrPinging()) {
            LoadDataService.start(Utils.getApp());
        }
    }

    /**
     * Example: servers A(US), B(DE), C(US) give two rows, US holding A and C and DE holding B, in
     * the order each country first appears.
     */
    private void showServers() {
        items.clear();
        for (ServerBean server : getServers()) {
            CountryBean country = null;
            for (MultiItemEntity item : items) {
                // Matching is by country name, and a row is added only when none matched, so each
                // name gets one row.
                if (TextUtils.equals(((CountryBean) item).getCountryName(), server.getCountryName())) {
                    country = (CountryBean) item;
                }
            }
            if (country == null) {
                country = new CountryBean();
                country.setCountry(server.getCountry());
                country.setCountryName(server.getCountryName());
                // The row's ping time and load come from the first server of that country only.
                country.setPingTime(server.getPingTime());
                country.setLoad(server.getLoad());
                items.add(country);
            }
            country.addSubItem(server);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onServerSelected(ServerBean server) {
        AllConnectManager.getInstance().setCurrentServer(server);
        // A manual pick turns auto select off, and RESULT_OK tells the caller that a server was
        // chosen.
        AllConnectManager.getInstance().setAutoSelect(false);
        // The host activity must implement ServerTabHost, or the cast below throws.
        getActivity().setResult(Activity.RESULT_OK);
        ((ServerTabHost) getActivity()).closeScreen();
    }

    @Override
    public void onCountrySelected(CountryBean country) {
        // A country tap picks a reachable server in it; if there is none, nothing happens and the
        // list stays open.
        ServerBean server = ServerBeanMapper.getReachableServer(country);
        if (server != null) {
            onServerSelected(server);
        }
    }

    @Override
    public void onPremiumRequired() {
        IapActivity.startActivity(getContext());
    }
}
