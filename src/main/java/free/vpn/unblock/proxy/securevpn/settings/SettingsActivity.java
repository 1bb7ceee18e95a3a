/*
 * A settings screen with three switches saved to shared preferences under string keys, a link to
 * the about screen and a hidden debug dialog. initViews restores each switch from its stored
 * value; the notification switch defaults to true and the other two to false. onClick writes a
 * switch's checked state back under the same key, so the two must use matching keys.
 * checkIfShowDebugInfo counts taps in groups of three and opens a dialog of stored ad-config
 * values when a group falls within a few seconds.
 */
package free.vpn.unblock.proxy.securevpn.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.Utils;
import com.free.base.BaseActivity;
import com.orhanobut.logger.Logger;

import free.vpn.unblock.proxy.securevpn.R;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private SwitchCompat connectWhenStart;
    private SwitchCompat switchNotification;
    private SwitchCompat connectWithTest;

    public SettingsActivity() {
        // The layout resource is handed to BaseActivity through the constructor.
        super(R.layout.activity_settings);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The toolbar's navigation icon closes the screen, the same as the home item in
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        connectWhenStart = (SwitchCompat) findViewById(R.id.connect_vpn_starts_btn);
        connectWithTest = (SwitchCompat) findViewById(R.id.connect_with_test_btn);
        switchNotification = (SwitchCompat) findViewById(R.id.switchNotification);

        connectWhenStart.setOnClickListener(this);
        switchNotification.setOnClickListener(this);
        connectWithTest.setOnClickListener(this);

        findViewById(R.id.tv_about_us).setOnClickListener(this);

        // Stored values only ever switch a control on; a false value leaves it as the layout
        // inflated it.
        if (Utils.getSpUtils().getBoolean("key_connect_when_start")) {
            connectWhenStart.setChecked(true);
        }
        // The default of true means notifications count as enabled until the user turns them off.
        if (Utils.getSpUtils().getBoolean("key_show_notification", true)) {
            switchNotification.setChecked(true);
        }
        if (Utils.getSpUtils().getBoolean("key_connect_with_test")) {
            connectWithTest.setChecked(true);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.connect_vpn_starts_btn:
                // By the time the click listener runs, the switch has already toggled, so
                // isChecked gives the new value to store.
                Utils.getSpUtils().put("key_connect_when_start", connectWhenStart.isChecked());
                break;
            case R.id.switchNotification:
                Utils.getSpUtils().put("key_show_notification", switchNotification.isChecked());
                break;
            case R.id.connect_with_test_btn:
                Utils.getSpUtils().put("key_connect_with_test", connectWithTest.isChecked());
                break;
            case R.id.tv_about_us:
                AboutUsActivity.startActivity(this);
                break;

            default:
                break;
        }
    }

    /**
     * clickCount counts every debug tap, and clickTimes holds the timestamps of the current group
     * of three.
     */
    private int clickCount = 0;
    private long[] clickTimes = new long[3];

    public void checkIfShowDebugInfo(@SuppressWarnings("unused") View view) {
        // The slot cycles 0, 1, 2 with clickCount, so each group of three taps fills slots 0 to 2
        // in order.
        int index = clickCount % 3;
        clickTimes[index] = System.currentTimeMillis();
        clickCount++;

        long timeSpan = 0;

        // The span is measured from the first to the third tap, and only when both are set and in
        // order; otherwise it stays 0.
        if (clickTimes[0] > 0 && clickTimes[2] > clickTimes[0]) {
            timeSpan = TimeUtils.getTimeSpan(clickTimes[2], clickTimes[0], ConstUtils.TimeUnit.SEC);
        }
        Logger.d("clickCount = " + clickCount + "\n" +
                "timeSpan = " + timeSpan + "\n" +
                "clickTimes = " + clickTimes[0] + " " + clickTimes[1] + " " + clickTimes[2]
        );

        // Every third tap ends a group. Taps at 0 s, 1 s and 2 s give a span of 2, which is at
        // most 3, so the dialog opens. Taps at 0 s, 2 s and 6 s give 6, so nothing opens. Either
        // way the slots are cleared.
        if (clickCount % 3 == 0) {
            if (clickTimes[2] != 0 && timeSpan <= 3) {
                showDebugInfo();
            }

            // Clearing the slots makes each group stand alone. Since clickCount is then a multiple
            // of 3, the next tap lands in slot 0 again.
            clickTimes[0] = 0;
            clickTimes[1] = 0;
            clickTimes[2] = 0;
        }
    }

    private void showDebugInfo() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each line of the dialog reads one stored value; missing keys show the defaults returned
        // by the preference helper.
        String firstInstallTime = "firstInstallTime = " + TimeUtils.millis2String(Utils.getSpUtils().getLong("key_load_ads_install_time_3"), "yyyy-MM-dd HH:mm:ss");
        stringBuilder.append(firstInstallTime).append("\n");
        String installDays = "installedDays = " + Utils.getSpUtils().getLong("key_load_ads_install_days_3", 0L);
        stringBuilder.append(installDays).append("\n");
        String isLoadFromNetwork = "isLoadFromNetwork = " + Utils.getSpUtils().getBoolean("key_load_ads_from_network_3");
        stringBuilder.append(isLoadFromNetwork).append("\n");
        String adParamKey = "adParamKey = " + Utils.getSpUtils().getString("key_ad_param_name_3", "");
        stringBuilder.append(adParamKey);

        long cachedTime = Utils.getSpUtils().getLong("key_ads_config_cache_time_3");
        // A stored -1 is passed through as -1 rather than turned into a time span.
        long hours = cachedTime == -1L ? -1L : TimeUtils.getTimeSpanByNow(cachedTime, ConstUtils.TimeUnit.HOUR);
        long mins = cachedTime != -1L ? TimeUtils.getTimeSpanByNow(cachedTime, ConstUtils.TimeUnit.MIN) : -1L;

        stringBuilder.append("\ncachedHours = " + hours);
        stringBuilder.append("\ncachedMins = " + mins);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Debug Info");
        builder.setMessage(stringBuilder.toString());

        // With a null listener the OK button only closes the dialog.
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    /**
     * Starts this screen from any activity using an explicit intent.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int itemId = item.getItemId();
        // The action bar's up button closes the screen; every other item goes to the default
        // handling.
        if (itemId == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
