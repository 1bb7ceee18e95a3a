/*
 * A background job that asks P2PChecker whether a P2P service is running and, if it is, starts the
 * screen registered for the P2P_DISCONNECT_VPN action.
 */
package com.free.base.p2p;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.Utils;
import com.free.base.util.IntentActions;

public class P2PWorker extends Worker {
    public P2PWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.d("doWork P2PWorker");

        try {
            final boolean runningP2PService = P2PChecker.isP2PServiceRunning();

            Logger.d("开始检测P2P服务...runningP2PService = " + runningP2PService);

            if (runningP2PService) {
                //启动断开VPN的页面;
                Intent intent = new Intent();
                // The full action string comes from IntentActions.getAction. NEW_TASK is needed
                // because startActivity is called on the application context, not an activity.
                intent.setAction(IntentActions.getAction(".P2P_DISCONNECT_VPN"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.getApp().startActivity(intent);
            }

            // Success is returned whether or not a service was found. Only an exception, such as
            // no activity matching the action, leads to failure.
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.failure();
    }
}
