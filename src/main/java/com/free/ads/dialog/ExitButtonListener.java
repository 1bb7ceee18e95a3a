package com.free.ads.dialog;

import android.view.View;

/**
 * The exit button closes the dialog and tells its listener that the user leaves.
 */
class ExitButtonListener implements View.OnClickListener {
    private final ExitAdDialog dialog;

    ExitButtonListener(ExitAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first. The exit listener is optional.
        dialog.dismiss();
        if (dialog.onExitListener != null) {
            dialog.onExitListener.onExit();
        }
    }
}
