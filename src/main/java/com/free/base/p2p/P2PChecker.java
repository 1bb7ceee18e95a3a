package com.free.base.p2p;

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

    public static List<String> getInstalledP2PApps() {
        List<String> installed = new ArrayList<>();
        List<String> pkgs;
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
}
