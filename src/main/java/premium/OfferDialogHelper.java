/*
 * Dialog whose whole content is one text view; a tap calls the listener's action and then closes
 * the dialog.
 */
package premium;

import android.app.Activity;
import android.widget.TextView;

import dialogs.BaseDialog;
import free.vpn.unblock.proxy.securevpn.R;

/**
 * The thanks after a purchase: its text is the action, and it goes when tapped.
 */
public class OfferDialogHelper extends BaseDialog {

    /**
     * Private, so show() is the only way to build one.
     */
    private OfferDialogHelper(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText(R.string.subscription_offer_thanks);
        text.setOnClickListener(v -> {
            // When no listener is set, a tap just closes the dialog.
            if (listener != null) {
                listener.onAction();
            }
            dismiss();
        });
        setContentView(text);
    }

    public static OfferDialogHelper show(Activity activity) {
        OfferDialogHelper dialog = new OfferDialogHelper(activity);
        dialog.show();
        return dialog;
    }
}
