/*
 * Screen that fills the shared info layout with the app name and the installed version read from
 * the package manager.
 */
package free.vpn.unblock.proxy.securevpn.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.free.base.BaseActivity;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * About the app: its name and version.
 */
public class AboutUsActivity extends BaseActivity {

    public AboutUsActivity() {
        super(R.layout.activity_info);
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @Override
    protected void initViews() {
        String version;
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the text still shows, with an empty version.
            version = "";
        }
        ((TextView) findViewById(R.id.info_text)).setText(getString(R.string.about_us_text, getString(R.string.app_name), version));
    }
}
