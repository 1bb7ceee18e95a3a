package com.free.base.p2p;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.free.base.R;

import free.vpn.unblock.proxy.securevpn.allconnect.AllConnectService;

/**
 * Opened when a P2P app runs while the VPN is up: the VPN is disconnected and the apps are named.
 */
public class P2PDisconnectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // The VPN is stopped first. The message then names every installed app of the P2P list,
        // not only the one that is running.
        AllConnectService.stopVpnService(this);
        ((TextView) findViewById(R.id.info_text)).setText(getString(R.string.p2p_disconnected,
                TextUtils.join("\n", P2PChecker.getInstalledP2PApps())));
    }
}
