// Stand-in for blankj utilcode (com.blankj.utilcode.util, not served here): holds the Application.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application app;

    public static void init(Application app) {
        Utils.app = app;
    }

    /**
     * Gives null before init in this stub; utilcode throws instead.
     */
    public static Application getApp() {
        return app;
    }
}
