// Stand-in for blankj utilcode's TimeUtils (com.blankj.utilcode.util, not served here).
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.util.Date;

public final class TimeUtils {

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static String millis2String(long millis, String pattern) {
        return millis2String(millis, new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()));
    }

    public static long getTimeSpan(long millis1, long millis2, int unit) {
        return Math.abs(millis1 - millis2) / unit;
    }

    public static long getTimeSpanByNow(long millis, int unit) {
        return Math.abs(System.currentTimeMillis() - millis) / unit;
    }
}
