/*
 * A RoundDialog without a cancel button whose message lists the installed P2P apps. refreshData
 * reads the list again and dismisses the dialog when none remain, so callers can call it again
 * after the user uninstalls an app.
 */
package com.free.base.p2p;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import com.free.base.R;
import com.free.base.dialog.RoundDialog;

/**
 * Lists the installed P2P apps that keep the VPN from connecting; it closes once they are gone.
 */
public class P2PUninstallDialog extends RoundDialog {

    public P2PUninstallDialog(Activity activity) {
        super(activity, R.string.p2p_uninstall_title, R.string.p2p_uninstall_msg, false);
        refreshData();
    }

    public static P2PUninstallDialog show(Activity activity) {
        P2PUninstallDialog dialog = new P2PUninstallDialog(activity);
        dialog.show();
        return dialog;
    }

    public void refreshData() {
        List<String> apps = P2PChecker.getInstalledP2PApps();
        if (apps.isEmpty()) {
            dismiss();
            return;
        }
        TextView message = findViewById(R.id.dialog_message);
        message.setVisibility(View.VISIBLE);
        // The message is the fixed text followed by one package name per line.
        message.setText(getContext().getString(R.string.p2p_uninstall_msg) + "\n" + TextUtils.join("\n", apps));
    }
}
