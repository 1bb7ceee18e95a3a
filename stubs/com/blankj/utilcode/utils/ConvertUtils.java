// Stand-in for the old blankj utilcode 1.x ConvertUtils (not served).
package com.blankj.utilcode.utils;

public class ConvertUtils {

    public static int dp2px(float dpValue) {
        return com.blankj.utilcode.util.ConvertUtils.dp2px(dpValue);
    }
}
