package com.free.vpn.screens.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The home screen, opened by the splash and the paywalls; a caller may name an extra it sets.
 */
public class MainActivity extends free.vpn.unblock.proxy.securevpn.main.MainActivity {

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, String key) {
        Intent intent = new Intent(context, MainActivity.class);
        if (key != null) {
            // The extra's value is always true; the key alone carries the meaning. A null key adds
            // no extra.
            intent.putExtra(key, true);
        }
        if (!(context instanceof Activity)) {
            // Starting from a context that isn't an Activity, such as a service or the
            // application, requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
