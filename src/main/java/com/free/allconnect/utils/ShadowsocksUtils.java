package com.free.allconnect.utils;

/**
 * The state of the proxy (Shadowsocks) mode: this build has no proxy engine.
 */
public class ShadowsocksUtils {

    /**
     * Always the same text; no state is read.
     */
    public static String getInfo() {
        return "Shadowsocks: no proxy engine in this build";
    }
}
