/*
 * Measures a TCP connect time for each server in a fixed pool of worker threads and writes the
 * results straight into the given ServerBean objects, which are shared with the caller. After
 * start, a separate waiter thread blocks until the pool ends or times out, then posts finish to
 * the main thread, which picks the reachable server and notifies. The callback must be set before
 * start; cancel stops the workers and suppresses finish.
 */
package com.free.allconnect.ping;

import android.os.Handler;
import android.os.Looper;

import com.free.allconnect.event.PingFinishedEvent;

import org.greenrobot.eventbus.EventBus;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import free.vpn.unblock.proxy.securevpn.config.util.ServerBeanMapper;

/**
 * Pings the servers (a TCP connection to each server's host and port, in parallel), stores each
 * server's time, then tells the callback which server answered fastest and posts PingFinishedEvent.
 */
public class ServerPingTask {
    /**
     * Connect timeout per server, and also the time recorded for a server that fails.
     */
    private static final int TIMEOUT_MS = 2000;

    public interface PingCallback {
        void onPingStart();

        void onPingFinished(ServerBean best);
    }

    private final List<ServerBean> servers;
    /**
     * finish runs on the main thread through this handler, so the callback reaches the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PingCallback callback;
    private ExecutorService executor;
    private volatile boolean cancelled;

    public ServerPingTask(List<ServerBean> servers) {
        // Copies the list, not the beans, so pings update the caller's servers; null gives an
        // empty list.
        this.servers = servers != null ? new ArrayList<>(servers) : new ArrayList<ServerBean>();
    }

    public void setCallback(PingCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (callback != null) {
            callback.onPingStart();
        }
        // One thread per server, capped at 8 and at least 1: 20 servers get 8 threads, 0 servers
        // get 1.
        executor = Executors.newFixedThreadPool(Math.max(1, Math.min(servers.size(), 8)));
        for (final ServerBean serverBean : servers) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ping(serverBean);
                }
            });
        }
        executor.shutdown();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits the timeout once per server plus one, so 5 servers wait up to 12000
                    // ms; finish still runs on timeout or interrupt.
                    executor.awaitTermination(TIMEOUT_MS * (servers.size() + 1), TimeUnit.MILLISECONDS);
                } catch (InterruptedException ignored) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private void finish() {
        // After cancel, neither the callback nor the event fires.
        if (cancelled) {
            return;
        }
        ServerBean best = ServerBeanMapper.getReachableServer(servers);
        if (callback != null) {
            callback.onPingFinished(best);
        }
        EventBus.getDefault().post(new PingFinishedEvent());
    }

    private static void ping(ServerBean serverBean) {
        long start = System.currentTimeMillis();
        boolean reachable;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(serverBean.getHost(), serverBean.getPort()), TIMEOUT_MS);
            reachable = true;
        } catch (Exception e) {
            reachable = false;
        }
        // A failed server is recorded at the full timeout, 2000 ms.
        long time = reachable ? System.currentTimeMillis() - start : TIMEOUT_MS;
        serverBean.setSocketCanConnected(reachable);
        serverBean.setSocketConnectTime(time);
        serverBean.setReachable(reachable);
        serverBean.setReachableTime(time);
        serverBean.setPingTime(time);
        serverBean.setPingTimestamp(System.currentTimeMillis());
    }
}
