// Stand-in for the old blankj utilcode 1.x AppUtils (not served).
package com.blankj.utilcode.utils;

import android.content.Context;

public class AppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
