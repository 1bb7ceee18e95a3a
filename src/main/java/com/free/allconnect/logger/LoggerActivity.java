/*
 * Debug screen printing the connect mode, the last successful mode, the current server and the
 * connected flag, read once from AllConnectManager in onCreate, so it does not update while open.
 */
package com.free.allconnect.logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.free.allconnect.AllConnectManager;
import com.free.allconnect.R;

/**
 * The debug window: the state of the connection.
 */
public class LoggerActivity extends Activity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LoggerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // Reuses the IP info screen's layout and text view; a null current server prints as the
        // word null.
        AllConnectManager manager = AllConnectManager.getInstance();
        ((TextView) findViewById(R.id.info_text)).setText("mode = " + manager.getConnectMode()
                + "\nlast success mode = " + manager.getLastSuccessConnectMode()
                + "\ncurrent server = " + manager.getCurrentServer()
                + "\nconnected = " + manager.isVpnConnected());
    }
}
