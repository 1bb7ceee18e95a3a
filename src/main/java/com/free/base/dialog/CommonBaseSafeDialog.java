package com.free.base.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Base of the app's dialogs, with a listener for their confirm and cancel buttons.
 */
public class CommonBaseSafeDialog extends Dialog {
    /**
     * Null means the buttons only close the dialog.
     */
    protected DialogButtonListener mListener;
    protected boolean showAnim = true;

    public interface DialogButtonListener {
        void onConfirm();

        void onCancel();
    }

    public CommonBaseSafeDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    /**
     * Whether the dialog animates when it closes.
     */
    public void showExitAnim(boolean show) {
        showAnim = show;
        if (getWindow() != null) {
            // Style 0 clears the window's animation style, which covers opening as well as
            // closing.
            getWindow().setWindowAnimations(show ? android.R.style.Animation_Dialog : 0);
        }
    }

    public void setDialogButtonListener(DialogButtonListener listener) {
        mListener = listener;
    }
}
