/*
 * Listener for the connect mode dialog: a pick updates the mode view first and then starts the
 * connect preparation; dismissing does nothing.
 */
package free.vpn.unblock.proxy.securevpn.main.fragment;

import free.vpn.unblock.proxy.securevpn.dialog.ConnectAutoModeDialog;

/**
 * Shows the chosen connect mode and connects with it.
 */
class SwitchModeListener implements ConnectAutoModeDialog.OnSwitchListener {
    private final ConnectFragment fragment;

    SwitchModeListener(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onModeSelected(String mode) {
        fragment.switchModeView.setSelectMode(mode);
        fragment.prepareVPNConnect();
    }

    @Override
    public void onDismiss() {
    }
}
