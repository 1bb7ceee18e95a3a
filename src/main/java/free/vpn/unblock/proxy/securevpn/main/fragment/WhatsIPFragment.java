/*
 * Location card that shows the user's country from IP info and, while connected, a second line
 * with the VPN server's country. Redraws come from connection events and from the state service
 * connecting. IP info updates are applied only when not connected. EventBus registration spans
 * onStart to onStop.
 */
package free.vpn.unblock.proxy.securevpn.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.allconnect.AllConnectManager;
import free.vpn.unblock.proxy.securevpn.allconnect.base.BaseVpnStateFragment;
import free.vpn.unblock.proxy.securevpn.config.bean.IPBean;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import com.free.allconnect.event.ConnectionEvent;
import com.free.allconnect.event.IpInfoUpdateEvent;
import com.free.allconnect.location.IpInfoActivity;
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService.ConnectState;
import free.vpn.unblock.proxy.securevpn.config.util.CountryFlags;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.R;

public class WhatsIPFragment extends BaseVpnStateFragment implements View.OnClickListener {

    private TextView tvLocationTitle;

    private void setCurrentLocation() {
        IPBean ipInfo = AllConnectManager.getInstance().getIpInfo();
        // Without IP info yet, the device locale's country code is used.
        String countryCode = ipInfo != null ? ipInfo.getCountry() : Locale.getDefault().getCountry();

        String countryName = CountryFlags.getCountryName(countryCode);
        tvLocationTitle.setText(getString(R.string.local_location, countryName));
    }

    private void showIpInfo() {
        IpInfoActivity.startActivity(getContext());
    }

    private void updateView() {
        // getString throws when the fragment is not attached, so events for a detached fragment
        // are dropped.
        if (!isAdded()) {
            return;
        }

        try {
            ServerBean currentServer = AllConnectManager.getInstance().getCurrentServer();

            // The local line is rewritten first because the server line is appended to the text it
            // sets, giving two lines joined by "\n".
            if (currentServer != null && connectionStatus == ConnectState.CONNECTED) {
                String countryName = CountryFlags.getCountryName(currentServer.getCountry());
                setCurrentLocation();
                CharSequence text = tvLocationTitle.getText();
                tvLocationTitle.setText(TextUtils.concat(text, "\n", getString(R.string.server_location, countryName)));
            } else {
                setCurrentLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_ip_info) {
            showIpInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_whats_ip, container, false);
        v.findViewById(R.id.action_ip_info).setOnClickListener(this);
        tvLocationTitle = (TextView) v.findViewById(R.id.tv_location_title);
        setCurrentLocation();
        return v;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IpInfoUpdateEvent event) {
        // Skipped while connected, or the local line alone would overwrite the two-line text from
        // updateView.
        if (connectionStatus == ConnectState.CONNECTED) {
            return;
        }

        setCurrentLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events are missed while the
        // fragment is stopped; onStateServiceConnected and onCreateView redraw it.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(ConnectionEvent event) {
        updateView();
    }

    @Override
    protected void onStateServiceConnected() {
        updateView();
    }

    @Override
    protected void onStatusChanged() {
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
