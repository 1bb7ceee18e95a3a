// Stand-in for blankj utilcode's SizeUtils (com.blankj.utilcode.util, not served here).
package com.blankj.utilcode.util;

public final class SizeUtils {

    public static int dp2px(float dpValue) {
        return ConvertUtils.dp2px(dpValue);
    }
}
