/*
 * Returns the app's first install time in milliseconds; if the package lookup fails it falls back
 * to the current time.
 */
package com.free.ads.util;

import com.blankj.utilcode.util.Utils;

/**
 * When the app was first installed.
 */
public class AdInstallTime {

    public static long getInstallTime() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
