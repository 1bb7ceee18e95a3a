/*
 * Shows the shared info layout with its text set to the proxy-apps menu label; the base activity
 * inflates the layout and then calls initViews.
 */
package com.free.base.appmanager;

import android.widget.TextView;

import com.free.base.BaseActivity;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * The apps that go through the VPN.
 */
public class AppsManagerActivity extends BaseActivity {

    public AppsManagerActivity() {
        super(R.layout.activity_info);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.info_text)).setText(R.string.menu_proxy_apps);
    }
}
