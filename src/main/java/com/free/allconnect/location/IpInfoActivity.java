/*
 * Screen showing the user's IP and country in one text line, read once from AllConnectManager when
 * it is created; startActivity opens it from any context.
 */
package com.free.allconnect.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.free.allconnect.AllConnectManager;
import com.free.allconnect.R;

import free.vpn.unblock.proxy.securevpn.config.bean.IPBean;

/**
 * Shows the user's IP address and country.
 */
public class IpInfoActivity extends Activity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, IpInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // The IP info may not be loaded yet: the IP then shows as a dash and the country falls
        // back to the locale.
        IPBean ipInfo = AllConnectManager.getInstance().getIpInfo();
        ((TextView) findViewById(R.id.info_text)).setText(getString(R.string.ip_info_title,
                ipInfo != null ? ipInfo.getIp() : "-", AllConnectManager.getInstance().getUserCurrentCountry()));
    }
}
