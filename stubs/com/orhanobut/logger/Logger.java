// Stand-in for the orhanobut logger (its build needs the old support library, not served): logs to logcat.
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {
    private static final String TAG = "PRETTY_LOGGER";

    public static void d(String message, Object... args) {
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }

    public static void d(Object object) {
        Log.d(TAG, String.valueOf(object));
    }
}
