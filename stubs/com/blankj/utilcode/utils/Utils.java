// Stand-in for the old blankj utilcode 1.x (com.blankj.utilcode.utils, not served): the app context, which
// the newer utilcode's Utils holds.
package com.blankj.utilcode.utils;

import android.content.Context;

public class Utils {

    public static Context getContext() {
        return com.blankj.utilcode.util.Utils.getApp();
    }

    /** The same preferences file as the newer utilcode's SPUtils.getInstance(). */
    public static SPUtils getSpUtils() {
        return new SPUtils("spUtils");
    }
}
