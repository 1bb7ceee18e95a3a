/*
 * Button handler for VipServerListFragment's disconnect prompt: confirming stops the VPN service,
 * and cancelling does nothing.
 */
package free.vpn.unblock.proxy.securevpn.config.fragment;

import com.free.base.dialog.CommonBaseSafeDialog;

import free.vpn.unblock.proxy.securevpn.allconnect.AllConnectService;

/**
 * The list refreshes only while disconnected: on confirm, disconnects.
 */
class VipDisconnectConfirmListener implements CommonBaseSafeDialog.DialogButtonListener {
    private final VipServerListFragment fragment;

    VipDisconnectConfirmListener(VipServerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // Uses the fragment's activity as it is at tap time, which is null once the fragment has
        // been detached.
        AllConnectService.stopVpnService(fragment.getActivity());
    }

    @Override
    public void onCancel() {
    }
}
