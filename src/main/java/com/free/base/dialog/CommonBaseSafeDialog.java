package com.free.base.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Base of the app's dialogs, with a listener for their confirm and cancel buttons.
 */
public class CommonBaseSafeDialog extends Dialog {
    protected DialogButtonListener mListener;

    public interface DialogButtonListener {
        void onConfirm();

        void onCancel();
    }

    public CommonBaseSafeDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    public void setDialogButtonListener(DialogButtonListener listener) {
        mListener = listener;
    }
}
