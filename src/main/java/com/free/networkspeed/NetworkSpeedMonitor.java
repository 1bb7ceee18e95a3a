/*
 * Takes a snapshot of the device-wide byte counters at start. Each time the measure runnable runs
 * on the handler, it sends a message with the totals since start and the speeds since the previous
 * reading. The runnable measures once per post and does not repost itself, so another reading
 * comes only when scheduleNextUpdate is called again. stop sets the flag and removes any pending
 * run.
 */
package com.free.networkspeed;

import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Locale;

/**
 * Measures the device's download and upload traffic every period and sends it to the handler as a
 * message (what) with the speeds and the totals since start().
 */
public class NetworkSpeedMonitor {
    private final Handler handler;
    private final int periodMs;
    private final int what;
    private boolean stopped = true;
    private long startRx;
    private long startTx;
    private long lastRx;
    private long lastTx;

    private final Runnable measure = new Runnable() {
        @Override
        public void run() {
            // Sends nothing while stopped.
            if (stopped) {
                return;
            }
            long rx = TrafficStats.getTotalRxBytes();
            long tx = TrafficStats.getTotalTxBytes();
            Bundle bundle = new Bundle();
            bundle.putString("bundle_download_total", formatSize(rx - startRx));
            bundle.putString("bundle_up_total", formatSize(tx - startTx));
            // Bytes per second over one period. For example, 3072 bytes in a 2000 ms period gives
            // 3072 × 1000 / 2000 = 1536, shown as "1.5 KB/s".
            bundle.putString("bundle_download_speed", formatSize((rx - lastRx) * 1000 / periodMs) + "/s");
            bundle.putString("bundle_up_speed", formatSize((tx - lastTx) * 1000 / periodMs) + "/s");
            lastRx = rx;
            lastTx = tx;
            Message msg = handler.obtainMessage(what);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    public NetworkSpeedMonitor(Handler handler, int periodMs, int what) {
        this.handler = handler;
        this.periodMs = periodMs;
        this.what = what;
    }

    public void start() {
        stopped = false;
        startRx = lastRx = TrafficStats.getTotalRxBytes();
        startTx = lastTx = TrafficStats.getTotalTxBytes();
        scheduleNextUpdate();
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(measure);
    }

    public boolean isStopped() {
        return stopped;
    }

    public void scheduleNextUpdate() {
        // Removing first keeps at most one measure pending, so repeated calls do not stack
        // readings.
        handler.removeCallbacks(measure);
        handler.postDelayed(measure, periodMs);
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            // Negative differences, such as after a counter reset, are shown as 0 B.
            return Math.max(bytes, 0) + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }
}
