/*
 * A RoundDialog with only a title: message id 0 hides the message, and the cancel button is always
 * shown next to confirm.
 */
package com.free.base.dialog;

import android.app.Activity;

/**
 * A question with confirm and cancel buttons.
 */
public class SingleRoundDialog extends RoundDialog {

    public SingleRoundDialog(Activity activity, int titleId) {
        super(activity, titleId, 0, true);
    }

    public static SingleRoundDialog showDialog(Activity activity, int titleId) {
        SingleRoundDialog dialog = new SingleRoundDialog(activity, titleId);
        dialog.show();
        return dialog;
    }
}
