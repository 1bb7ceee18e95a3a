// Stand-in for blankj utilcode's ConvertUtils (com.blankj.utilcode.util, not served here).
package com.blankj.utilcode.util;

public final class ConvertUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }
}
