package free.vpn.unblock.proxy.securevpn.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * Opens the user's mail app on a feedback mail to the support address, with the app and device in it.
 */
public class FeedbackUtils {
    /**
     * Empty until setFeedbackInfo, so a mail sent before then has no subscription line.
     */
    private static String feedbackInfo = "";

    /**
     * The user's subscription, told in the next feedback mail.
     */
    public static void setFeedbackInfo(String status, String name, String id, String endTime) {
        // Each call replaces the last; null parts show as "null".
        feedbackInfo = "\n" + status + ", " + name + ", " + id + ", " + endTime;
    }

    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject, activity.getString(R.string.app_name)));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.feedback_body,
                activity.getPackageName(), Build.MODEL, Build.VERSION.RELEASE) + feedbackInfo);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
