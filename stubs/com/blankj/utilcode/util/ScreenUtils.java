// Stand-in for blankj utilcode's ScreenUtils (com.blankj.utilcode.util, not served here).
package com.blankj.utilcode.util;

public final class ScreenUtils {

    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }
}
