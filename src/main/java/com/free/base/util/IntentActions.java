package com.free.base.util;

import com.blankj.utilcode.util.Utils;

/**
 * The app's own intent actions: the package name and a suffix such as ".IabAction".
 */
public class IntentActions {

    public static String getAction(String suffix) {
        // The suffix needs its leading dot. For example, "a.b" plus ".IabAction" gives
        // "a.b.IabAction".
        return Utils.getApp().getPackageName() + suffix;
    }
}
