/*
 * Sends a plain-text share of the app through a chooser titled with the share menu string; the
 * text is built from the app name and the package name.
 */
package share;

import android.app.Activity;
import android.content.Intent;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * Shares the app's store page.
 */
public class ShareHelper {

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text,
                activity.getString(R.string.app_name), activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share)));
    }
}
