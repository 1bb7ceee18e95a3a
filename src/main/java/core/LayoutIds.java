package core;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * The layouts of the shared screens.
 */
public class LayoutIds {
    public static final int activitySettings = R.layout.activity_settings_base;
}
