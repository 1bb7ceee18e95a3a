// Stand-in for blankj utilcode's NetworkUtils (com.blankj.utilcode.util, not served here).
package com.blankj.utilcode.util;

public final class NetworkUtils {

    public static boolean isConnected() {
        return com.blankj.utilcode.utils.NetworkUtils.isConnected();
    }
}
