package core;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * The views of the shared screens.
 */
public class ViewIds {
    public static final int toolbar = R.id.toolbar;
    public static final int switchConnectWhenStart = R.id.switchConnectWhenStart;
    public static final int tvConnectTip = R.id.tvConnectTip;
    public static final int switchExtra = R.id.switchExtra;
    public static final int switchShowNotification = R.id.switchShowNotification;
    public static final int switchPersistent = R.id.switchPersistent;
    public static final int itemAboutUs = R.id.itemAboutUs;
    public static final int itemAction = R.id.itemAction;
    public static final int itemInfo = R.id.itemInfo;
}
