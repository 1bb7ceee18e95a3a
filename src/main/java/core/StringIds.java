package core;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * The texts of the shared screens.
 */
public class StringIds {
    public static final int ok = R.string.dialog_ok;
    public static final int cancel = R.string.dialog_cancel;
    public static final int connectTipFormat = R.string.settings_connect_tip;
}
