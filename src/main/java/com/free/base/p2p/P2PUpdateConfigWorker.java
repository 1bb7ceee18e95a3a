/*
 * Fetches a P2P package-list config from a URL in a background WorkManager job and caches it in
 * shared preferences. enqueue schedules one unique one-time job that needs a connected network,
 * and schedules nothing while P2PChecker reports the cached config as usable. doWork checks
 * connectivity and the cache again, downloads the body, and stores it only when
 * P2PChecker.isValidConfig accepts it. The body is saved under key_p2p_pkgs, and the current time
 * under key_p2p_cache_time.
 */
package com.free.base.p2p;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.free.base.R;
import com.lzy.okgo.OkGo;

import okhttp3.Response;

/**
 * 远程更新P2P的包名缓存；
 */
public class P2PUpdateConfigWorker extends Worker {
    public P2PUpdateConfigWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Nothing is scheduled while the cache is usable. Any exception from building or enqueuing the
     * request is printed and swallowed, so callers never see it.
     */
    public static void enqueue() {
        if (!P2PChecker.isConfigCacheAvailable()) {
            try {
                //需要设备联网;
                Constraints.Builder constraintsBuilder = new Constraints.Builder();
                //网络类型;
                constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);

                Constraints constraints = constraintsBuilder.build();
                //无网络则不执行；
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(P2PUpdateConfigWorker.class)
                        //设置tag；
                        .addTag("work_tag")
                        //设置约束（网络等）；
                        .setConstraints(constraints).build();

                // The class name is the unique work name. With KEEP, a second enqueue while a job
                // is still pending or running keeps the existing job and drops the new request.
                String name = P2PUpdateConfigWorker.class.getName();
                //同名任务已存在时保留原任务；
                WorkManager.getInstance().beginUniqueWork(name, ExistingWorkPolicy.KEEP, request).enqueue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // Both conditions are read again at run time because the network or the cache may have
        // changed since enqueue. Returning failure ends this one-time job without a retry.
        final boolean networkConnected = NetworkUtils.isConnected();
        final boolean configCacheAvailable = P2PChecker.isConfigCacheAvailable();

        Logger.d("doWork P2PUpdateConfigWorker networkConnected = " + networkConnected
                + " configCacheAvailable = " + configCacheAvailable);

        if (!networkConnected || configCacheAvailable) {
            return Result.failure();
        }

        try {
            Logger.d("p2p config cache expired or in debug mode");

            // A JVM system property securevpn.p2p.url overrides the URL from the string resource;
            // without it, the resource value is used.
            String p2pConfigUrl = System.getProperty("securevpn.p2p.url", Utils.getApp().getString(R.string.p2p_config_url));

            Logger.d("p2pConfigUrl = " + p2pConfigUrl);

            // execute blocks until the response arrives, which doWork allows because Worker runs
            // it off the main thread.
            Response response = OkGo.get(p2pConfigUrl).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                String bodyString = response.body().string();

                // A body that fails validation is not stored and falls through to failure, so any
                // earlier cached values stay in place.
                if (P2PChecker.isValidConfig(bodyString)) {
                    Logger.d("p2p config update success\nbodyString = " + bodyString);

                    SPUtils.getInstance().put("key_p2p_cache_time", System.currentTimeMillis());
                    SPUtils.getInstance().put("key_p2p_pkgs", bodyString);

                    return Result.success();
                }
            } else if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return Result.failure();
    }
}
