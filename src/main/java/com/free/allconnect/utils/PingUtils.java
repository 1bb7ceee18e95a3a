/*
 * Returns a one-line text giving a host's reachability within 3000 ms and the elapsed time;
 * failures such as an unknown host come back as text and are never thrown.
 */
package com.free.allconnect.utils;

import java.net.InetAddress;

/**
 * Whether a host answers, and how fast.
 */
public class PingUtils {

    public static String ping(String host) {
        try {
            long start = System.currentTimeMillis();
            boolean reachable = InetAddress.getByName(host).isReachable(3000);
            return reachable ? "ping " + host + ": " + (System.currentTimeMillis() - start) + "ms" : "ping " + host + ": timeout";
        } catch (Exception e) {
            return "ping " + host + ": " + e;
        }
    }
}
