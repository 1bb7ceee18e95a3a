/*
 * Reads the cached P2P package list from shared preferences as a JSON array and keeps only the
 * names the package manager knows. hasP2P and isP2PServiceRunning both build on that installed
 * subset. isConfigCacheAvailable checks whether the cached list is under a day old and still
 * parses.
 */
package com.free.base.p2p;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed P2P apps, by the package names of the cached P2P config (a JSON array).
 */
public class P2PChecker {
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long CACHE_MILLIS = 24 * 60 * 60 * 1000L;

    public static List<String> getInstalledP2PApps() {
        List<String> installed = new ArrayList<>();
        List<String> pkgs;
        // A parse error or a null result gives an empty list instead of an exception.
        try {
            pkgs = JSON.parseArray(SPUtils.getInstance().getString("key_p2p_pkgs"), String.class);
        } catch (Exception e) {
            return installed;
        }
        if (pkgs == null) {
            return installed;
        }
        PackageManager pm = Utils.getApp().getPackageManager();
        for (String pkg : pkgs) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and that package is skipped.
                pm.getPackageInfo(pkg, 0);
                installed.add(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return installed;
    }

    public static boolean hasP2P() {
        return !getInstalledP2PApps().isEmpty();
    }

    /** Whether the cached P2P list is younger than a day. */
    public static boolean isConfigCacheAvailable() {
        long cacheTime = SPUtils.getInstance().getLong("key_p2p_cache_time");
        // A time of 0 or less counts as no cache. For example, a list saved 23 hours ago passes,
        // while one saved 25 hours ago does not.
        return cacheTime > 0 && System.currentTimeMillis() - cacheTime < CACHE_MILLIS
                && isValidConfig(SPUtils.getInstance().getString("key_p2p_pkgs"));
    }

    /** A P2P list is a JSON array of package names. */
    public static boolean isValidConfig(String config) {
        try {
            return JSON.parseArray(config, String.class) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether an app of the P2P list is running. */
    public static boolean isP2PServiceRunning() {
        List<String> apps = getInstalledP2PApps();
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Compares process names with package names, so an app counts as running when one
                // of its processes is named after its package.
                if (apps.contains(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
