/*
 * Button listener for the disconnect dialog: confirming stops the VPN service and, after a pause,
 * opens the disconnect report; cancelling does nothing.
 */
package free.vpn.unblock.proxy.securevpn.main.fragment;

import com.free.base.dialog.CommonBaseSafeDialog;

import free.vpn.unblock.proxy.securevpn.allconnect.AllConnectService;
import free.vpn.unblock.proxy.securevpn.main.ConnectReportActivity;

/**
 * Disconnects when the user confirms, then shows the report.
 */
class DisconnectDialogListener implements CommonBaseSafeDialog.DialogButtonListener {
    private final ConnectFragment fragment;

    DisconnectDialogListener(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        AllConnectService.stopVpnService(fragment.getActivity());
        // The report is posted to the fragment's handler to run 1500 ms after the stop request.
        fragment.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by then; without a context the report is skipped.
                if (fragment.isAdded() && fragment.getContext() != null) {
                    ConnectReportActivity.startActivity(fragment.getContext(), "action_stop");
                }
            }
        }, 1500);
    }

    @Override
    public void onCancel() {
    }
}
