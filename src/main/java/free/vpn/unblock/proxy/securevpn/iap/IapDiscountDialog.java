/*
 * Modal offer dialog with a 24-hour countdown and two buttons, exit and start trial, that call
 * onCancel or onConfirm on the listener the caller sets.
 */
package free.vpn.unblock.proxy.securevpn.iap;

import android.app.Activity;
import android.view.View;

import cn.iwgang.countdownview.CountdownView;

import com.free.base.dialog.CommonBaseSafeDialog;

import org.strongswan.android.R;

public class IapDiscountDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    private CountdownView countdownView;

    public IapDiscountDialog(Activity context) {
        super(context, R.style.dialog_untran);

        // Not cancelable, so back does not close it; the user must pick exit or start trial.
        setCancelable(false);
        setContentView(R.layout.dialog_iap_discount);

        setupViews();

        showExitAnim(false);
    }

    /**
     * Stops the countdown before dismissing so the timer doesn't keep running after the dialog
     * closes.
     */
    private void dismissDialog() {
        countdownView.stop();
        dismiss();
    }

    private void setupViews() {
        countdownView = findViewById(R.id.countdownView);
        findViewById(R.id.dialog_root_view).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);
        findViewById(R.id.btnStartTrail).setOnClickListener(this);

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, a 24-hour countdown.
        countdownView.start(24 * 60 * 60 * 1000);
    }

    public static IapDiscountDialog showDialog(Activity activity) {
        IapDiscountDialog dialog = new IapDiscountDialog(activity);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Exit dismisses before notifying, while start trial notifies before dismissing; the
            // root view is registered for clicks but has no case here, so tapping it does nothing.
            case R.id.btnExit:
                dismissDialog();
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;
            case R.id.btnStartTrail:
                if (mListener != null) {
                    mListener.onConfirm();
                }
                dismissDialog();
                break;
        }
    }
}
