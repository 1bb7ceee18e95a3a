// Stand-in for blankj utilcode's AppUtils (com.blankj.utilcode.util, not served here).
package com.blankj.utilcode.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    public static String getAppName() {
        return Utils.getApp().getApplicationInfo().loadLabel(Utils.getApp().getPackageManager()).toString();
    }

    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }

    public static android.graphics.drawable.Drawable getAppIcon() {
        return Utils.getApp().getApplicationInfo().loadIcon(Utils.getApp().getPackageManager());
    }

    public static boolean isAppDebug() {
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(String packageName) {
        Intent intent = Utils.getApp().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static int getAppVersionCode() {
        try {
            PackageInfo info = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
