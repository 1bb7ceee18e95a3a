/*
 * Builds a titled dialog from string resources. It hides the message when its id is 0 and hides
 * the cancel button unless asked for. Both buttons go through one click handler, which closes the
 * dialog before it tells the listener.
 */
package com.free.base.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.free.base.R;

/**
 * A dialog with a title, a message, and confirm and cancel buttons.
 */
public class RoundDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    public RoundDialog(Activity activity, int titleId, int msgId, boolean showCancel) {
        super(activity, R.style.dialog_untran);
        setContentView(R.layout.dialog_round);
        ((TextView) findViewById(R.id.dialog_title)).setText(titleId);
        TextView message = findViewById(R.id.dialog_message);
        // A message id of 0 means no message, so the view is hidden instead of shown empty.
        if (msgId != 0) {
            message.setText(msgId);
        } else {
            message.setVisibility(View.GONE);
        }
        findViewById(R.id.dialog_cancel).setVisibility(showCancel ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
    }

    public static RoundDialog showDialog(Activity activity, int titleId, int msgId, boolean showCancel) {
        RoundDialog dialog = new RoundDialog(activity, titleId, msgId, showCancel);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback closes the dialog even when no listener is set; a click
        // on any view other than confirm counts as cancel.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.dialog_confirm) {
            mListener.onConfirm();
        } else {
            mListener.onCancel();
        }
    }
}
