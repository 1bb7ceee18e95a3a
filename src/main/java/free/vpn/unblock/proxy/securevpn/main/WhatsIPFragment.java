/*
 * Shows the user's apparent location in one label and opens an external IP lookup page when the
 * location button is tapped. The label starts with the local country, taken from the IP info held
 * by AllConnectManager or from the device locale when that is null. While the inherited
 * connectionStatus is CONNECTED and a current server exists, a second line with the server country
 * is added. Refreshes come from the base class's service-connected and status-changed callbacks,
 * and, between onStart and onStop, from IpInfoUpdateEvent posts on the default EventBus.
 */
package free.vpn.unblock.proxy.securevpn.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService;
import free.vpn.unblock.proxy.securevpn.allconnect.base.BaseVpnStateFragment;
import com.free.allconnect.AllConnectManager;
import free.vpn.unblock.proxy.securevpn.config.util.CountryFlags;
import free.vpn.unblock.proxy.securevpn.config.bean.IPBean;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import com.free.allconnect.event.IpInfoUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhatsIPFragment extends BaseVpnStateFragment implements View.OnClickListener {

    private TextView tvLocationTitle;

    @Override
    protected void onStateServiceConnected() {
        updateView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration here is paired with the unregister in onStop, so IP updates are delivered
        // only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStatusChanged() {
        updateView();
    }

    private void updateView() {
        // State callbacks can arrive after the fragment is detached, when getString and
        // getResources would fail, so the update is skipped then.
        if (!isAdded())
            return;
        try {
            ServerBean serverBean = AllConnectManager.getInstance().getCurrentServer();

            if (serverBean == null || connectionStatus != AllVpnStateService.ConnectState.CONNECTED) {
                setCurrentLocation();
            } else {
                String serverCountry = CountryFlags.getCountryName(serverBean.getCountry());

                // The local line is written first and then read back from the label. The server
                // line is appended to it, so the result is two lines with the local country above
                // the server country.
                setCurrentLocation();
                CharSequence oldText = tvLocationTitle.getText();
                tvLocationTitle.setText(oldText + "\n" + getString(R.string.server_location, serverCountry));
            }

        } catch (Exception e) {
            // Any failure is only printed, and the label keeps whatever text it held at that
            // point.
            e.printStackTrace();
        }
    }

    private void setCurrentLocation() {
        IPBean ipBean = AllConnectManager.getInstance().getIpInfo();

        // With no IP info yet, the device locale's country code stands in for the local country.
        String countryName = CountryFlags.getCountryName(
                ipBean != null ? ipBean.getCountry()
                        : getResources().getConfiguration().locale.getCountry()
        );

        tvLocationTitle.setText(getString(R.string.local_location, countryName));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_location_btn:
                // 当前位置
                showIpInfo();
                break;

            default:
                break;
        }
    }

    private void showIpInfo() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://ipinfo.io"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null result means no installed app can view the web page, and calling startActivity
        // would throw; the user gets a toast instead.
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            Toast.makeText(getContext(), "Operation failed.", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(intent);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_whats_ip, container, false);

        view.findViewById(R.id.tv_location_btn).setOnClickListener(this);

        // The label must be assigned before updateView or setCurrentLocation runs, because both
        // write to it without a null check.
        tvLocationTitle = (TextView) view.findViewById(R.id.tv_location_title);
        setCurrentLocation();

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IpInfoUpdateEvent event) {
        // While connected, the label also carries the server line, and redrawing only the local
        // line would drop it. So IP updates are applied only when not connected.
        if (connectionStatus != AllVpnStateService.ConnectState.CONNECTED) {
            setCurrentLocation();
        }
    }

}
