package free.vpn.unblock.proxy.securevpn.main.fragment;

import com.free.base.dialog.CommonBaseSafeDialog;

/**
 * Closes the app when the user confirms that the VPN cannot be used on this network.
 */
class AvoidDialogListener implements CommonBaseSafeDialog.DialogButtonListener {
    private final ConnectFragment fragment;

    AvoidDialogListener(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // The fragment may be detached by the time the user confirms; then nothing closes.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onCancel() {
    }
}
