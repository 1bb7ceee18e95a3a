// Stand-in for Crashlytics (Fabric, not served): logs only.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    /**
     * Only writes to Logcat; Crashlytics itself sends the exception report.
     */
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
