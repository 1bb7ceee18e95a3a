package com.free.base.p2p;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started every 5 minutes while the VPN is connected, to look for P2P apps.
 */
public class P2PService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
