/*
 * Formats the device's total received and sent bytes since boot as readable sizes; an unsupported
 * counter returns -1, which is clamped to 0.
 */
package com.free.allconnect.traffic;

import android.net.TrafficStats;
import android.text.format.Formatter;

import com.blankj.utilcode.util.Utils;

/**
 * The device's downloaded and uploaded traffic.
 */
public class TrafficMonitor {
    /**
     * Eager singleton; the class holds no state.
     */
    private static final TrafficMonitor INSTANCE = new TrafficMonitor();

    public static TrafficMonitor getInstance() {
        return INSTANCE;
    }

    public String getDownloadTraffic() {
        return Formatter.formatFileSize(Utils.getApp(), Math.max(0, TrafficStats.getTotalRxBytes()));
    }

    public String getUploadTraffic() {
        return Formatter.formatFileSize(Utils.getApp(), Math.max(0, TrafficStats.getTotalTxBytes()));
    }
}
