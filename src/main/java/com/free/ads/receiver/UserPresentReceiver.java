/*
 * Receiver for the user-present broadcast, sent when the screen is unlocked; it only writes a log
 * line.
 */
package com.free.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.core.log.Logger;

/**
 * Told when the user unlocks the screen.
 */
public class UserPresentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("user present");
    }
}
