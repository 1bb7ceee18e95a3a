// Stand-in for blankj utilcode's AppUtils (com.blankj.utilcode.util, not served here).
package com.blankj.utilcode.util;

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

    public static int getAppVersionCode() {
        try {
            PackageInfo info = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
