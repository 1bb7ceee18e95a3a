package com.free.base.p2p;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Started every 5 minutes while the VPN is connected: runs the P2P check.
 */
public class P2PService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The check runs in WorkManager, and the service stops itself at once. Using startId means
        // a later start is not cut short. START_NOT_STICKY keeps the system from restarting the
        // service after it is killed.
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(P2PWorker.class));
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
