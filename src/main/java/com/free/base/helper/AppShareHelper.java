/*
 * Sends the user to the store page or to feedback, and records in shared preferences that a rating
 * happened. Once either rating callback has run, isRateTipsEnabled returns false from then on. A
 * separate counter records how many times the tips were shown.
 */
package com.free.base.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;

import free.vpn.unblock.proxy.securevpn.util.FeedbackUtils;

/**
 * Rating the app: the store page for five stars, feedback for fewer, and whether the rate tips are
 * still to be shown (until the user has rated).
 */
public class AppShareHelper {
    private static final String KEY_RATED = "key_rate_rated";
    private static final String KEY_TIPS_SHOWN = "key_rate_tips_shown_count";

    public static void rateApp(Activity activity) {
        // Tries the store app's market link first; if no app can handle it, the web store page is
        // opened instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static void openFeedback(Activity activity) {
        FeedbackUtils.sendFeedback(activity);
    }

    public static void onFiveStarRated() {
        SPUtils.getInstance().put(KEY_RATED, true);
    }

    public static void onLowStarRated() {
        SPUtils.getInstance().put(KEY_RATED, true);
    }

    public static void onRateTipsShown() {
        // Reads the stored count, which is 0 when absent, and saves it plus one; for example, 2
        // becomes 3.
        SPUtils.getInstance().put(KEY_TIPS_SHOWN, SPUtils.getInstance().getLong(KEY_TIPS_SHOWN, 0) + 1);
    }

    public static boolean isRateTipsEnabled() {
        return !SPUtils.getInstance().getBoolean(KEY_RATED);
    }
}
