// Stand-in for the old blankj utilcode 1.x (com.blankj.utilcode.utils, not served): holds the app context.
package com.blankj.utilcode.utils;

import android.content.Context;

public class Utils {
    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static SPUtils getSpUtils() {
        return new SPUtils("utilcode");
    }
}
