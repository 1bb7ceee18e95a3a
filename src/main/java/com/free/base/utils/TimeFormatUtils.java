/*
 * Formats epoch milliseconds as date and time in Asia/Shanghai time, using US locale digits.
 */
package com.free.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as the support team reads them (Asia/Shanghai).
 */
public class TimeFormatUtils {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String format(long millis) {
        // A new formatter on each call means no SimpleDateFormat is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(millis));
    }
}
