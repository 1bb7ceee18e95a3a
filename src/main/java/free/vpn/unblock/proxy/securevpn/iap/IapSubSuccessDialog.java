/*
 * Rounded dialog built from fixed title and message strings.
 */
package free.vpn.unblock.proxy.securevpn.iap;

import android.app.Activity;

import com.free.base.dialog.RoundDialog;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * Thanks the user for subscribing.
 */
public class IapSubSuccessDialog extends RoundDialog {

    public IapSubSuccessDialog(Activity activity) {
        super(activity, R.string.iap_sub_success_title, R.string.iap_sub_success_msg, false);
    }

    /**
     * Builds and shows the dialog at once, and returns it so the caller can keep or dismiss it.
     */
    public static IapSubSuccessDialog showDialog(Activity activity) {
        IapSubSuccessDialog dialog = new IapSubSuccessDialog(activity);
        dialog.show();
        return dialog;
    }
}
