/*
 * Bound or started service that fetches the init response on a background thread, hands it to
 * AllConnectManager on the main thread, records load timing in SPUtils, then pings free and VIP
 * servers together. Callers register a LoadCallback through loadServers; callbacks queue while a
 * load or ping runs and are released on load failure or when the ping ends. AllConnectManager's
 * loading and pinging flags serve as the guard against a second load.
 */
package com.free.allconnect.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.free.allconnect.AllConnectManager;
import com.free.allconnect.ping.ServerPingTask;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import free.vpn.unblock.proxy.securevpn.config.bean.InitResponse;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import free.vpn.unblock.proxy.securevpn.config.util.ServerBeanMapper;
import okhttp3.Response;

/**
 * Loads the server list from the config API (system property securevpn.config.url), hands it to
 * AllConnectManager, then pings the servers; the fastest free server is the selected one.
 */
public class LoadDataService extends Service {
    /**
     * Used when the system property securevpn.config.url is not set.
     */
    public static final String DEFAULT_CONFIG_URL = "https://api.securevpn.example/v1/init";

    public interface LoadCallback {
        void onLoadStart();

        void onLoadSuccess();

        void onLoadFailed();

        void onPingFinished();
    }

    public class ServiceBinder extends Binder {
        public LoadDataService getService() {
            return LoadDataService.this;
        }
    }

    private final IBinder binder = new ServiceBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks waiting for the current load; touched by loadServers and by the main-thread result
     * handlers.
     */
    private final List<LoadCallback> callbacks = new ArrayList<>();
    private long loadStartTime;

    public static void start(Context context) {
        context.startService(new Intent(context, LoadDataService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A plain start loads without a callback; the service is not restarted if it is killed.
        loadServers(null);
        return START_NOT_STICKY;
    }

    /**
     * Loads and pings the servers; while a load runs, the callback waits for it.
     */
    public void loadServers(LoadCallback callback) {
        // Added before the busy check, so a caller arriving mid-load is still told when that load
        // ends.
        if (callback != null) {
            callbacks.add(callback);
        }
        final AllConnectManager manager = AllConnectManager.getInstance();
        if (manager.isLoadingOrPinging()) {
            return;
        }
        // The flag is set before the thread starts, so a second call returns at the busy check.
        manager.setLoading(true);
        loadStartTime = System.currentTimeMillis();
        // Iterates a copy so a callback may call loadServers again.
        for (LoadCallback cb : new ArrayList<>(callbacks)) {
            cb.onLoadStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final InitResponse response = fetch();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoaded(response);
                    }
                });
            }
        }).start();
    }

    private static InitResponse fetch() {
        try {
            // Returns null on a non-success status, a missing body, or any exception, including a
            // JSON parse error.
            Response response = OkGo.get(System.getProperty("securevpn.config.url", DEFAULT_CONFIG_URL)).execute();
            if (response.isSuccessful() && response.body() != null) {
                return JSON.parseObject(response.body().string(), InitResponse.class);
            }
            Logger.d("load servers failed: " + response.code());
            response.close();
        } catch (Exception e) {
            Logger.d("load servers failed: " + e);
        }
        return null;
    }

    private void onLoaded(InitResponse response) {
        final AllConnectManager manager = AllConnectManager.getInstance();
        // Cleared before the checks, so after a failed load the next call can start a new one.
        manager.setLoading(false);
        List<LoadCallback> waiting = new ArrayList<>(callbacks);
        // No response, or one with no servers, counts as failure; all waiting callbacks are
        // released.
        if (response == null || response.getServers() == null || response.getServers().isEmpty()) {
            callbacks.clear();
            for (LoadCallback cb : waiting) {
                cb.onLoadFailed();
            }
            return;
        }
        manager.setInitResponse(response);
        // where and when the list came from, shown by the server list's debug line and the reports
        SPUtils.getInstance().put("load_source", System.getProperty("securevpn.config.url", DEFAULT_CONFIG_URL));
        final long pingStartTime = System.currentTimeMillis();
        SPUtils.getInstance().put("load_time", pingStartTime);
        // Load cost is the fetch time: started at 1000 ms and now at 3500 ms, it stores 2500.
        SPUtils.getInstance().put("load_cost_time", String.valueOf(pingStartTime - loadStartTime));
        for (LoadCallback cb : waiting) {
            cb.onLoadSuccess();
        }
        // Keeps isLoadingOrPinging true, so calls made during the ping only queue their callbacks.
        manager.setPinging(true);
        List<ServerBean> servers = new ArrayList<>(manager.getServerList());
        servers.addAll(manager.getVipServerList());
        ServerPingTask pingTask = new ServerPingTask(servers);
        pingTask.setCallback(new ServerPingTask.PingCallback() {
            @Override
            public void onPingStart() {
            }

            @Override
            public void onPingFinished(ServerBean best) {
                manager.setPinging(false);
                SPUtils.getInstance().put("ping_cost_time", String.valueOf(System.currentTimeMillis() - pingStartTime));
                // Picked from the free list only; it also becomes the current server if none is
                // set.
                manager.setSelectedServer(ServerBeanMapper.getReachableServer(manager.getServerList()));
                List<LoadCallback> done = new ArrayList<>(callbacks);
                // Cleared so each callback hears onPingFinished at most once.
                callbacks.clear();
                for (LoadCallback cb : done) {
                    cb.onPingFinished();
                }
            }
        });
        pingTask.start();
    }
}
