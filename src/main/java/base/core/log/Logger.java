/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package base.core.log;

import android.util.Log;

/**
 * The app's debug log.
 */
public class Logger {
    private static final String TAG = "SecureVPN";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
