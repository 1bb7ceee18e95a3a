/*
 * Settings screen that loads stored preferences into its switches during initViews and writes each
 * switch's new state back when it is tapped. Three switches use SPUtils keys, and the persistent
 * switch goes through AppState. Row taps open the about screen or the privacy page. A hidden path
 * counts three quick taps in checkIfShowDebugInfo, then asks for a code in a dialog and, on a
 * match, starts a debug screen by intent action within this app's package.
 */
package com.free.base.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.free.base.BaseActivity;
import com.free.base.R;

import core.AppState;

import free.vpn.unblock.proxy.securevpn.settings.AboutUsActivity;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private SwitchCompat connectOnStartSwitch;
    private SwitchCompat showNotificationSwitch;
    private SwitchCompat persistentSwitch;

    /**
     * Times of the last three taps, used as a ring indexed by tapCount modulo 3. Zero marks an
     * empty slot.
     */
    private long[] tapTimes = new long[3];
    private int tapCount;

    private SwitchCompat extraSwitch;

    public SettingsActivity() {
        super(R.layout.activity_settings_base);
    }

    /**
     * Opens the debug screen only when the text exactly equals the fixed code. Any other input,
     * including empty text, just lets the dialog close.
     */
    private void checkDebugCode(EditText editText, DialogInterface dialog, int which) {
        boolean valid = TextUtils.equals(editText.getText().toString(), "961234");
        if (valid) {
            openDebugInfo();
        }
    }

    private void showDebugCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        builder.setView(editText);
        builder.setTitle("Test code");
        // Not cancelable, so back presses and outside taps do not close it; only OK or Cancel do.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> checkDebugCode(editText, dialog, which));
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.show();
    }

    private void openDebugInfo() {
        Intent intent = new Intent();
        intent.setAction("com.free.allconnect.DEBUG_INFO");
        // Limits the implicit intent to this app's own package, so only an activity declared here
        // for that action can receive it.
        intent.setPackage(AppUtils.getAppPackageName());
        startActivity(intent);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        connectOnStartSwitch = findViewById(R.id.switchConnectWhenStart);

        TextView connectTip = findViewById(R.id.tvConnectTip);
        String tip = getString(R.string.settings_connect_tip, AppUtils.getAppName());
        connectTip.setText(tip);

        extraSwitch = findViewById(R.id.switchExtra);

        showNotificationSwitch = findViewById(R.id.switchShowNotification);
        persistentSwitch = findViewById(R.id.switchPersistent);

        connectOnStartSwitch.setOnClickListener(this);
        showNotificationSwitch.setOnClickListener(this);
        persistentSwitch.setOnClickListener(this);
        extraSwitch.setOnClickListener(this);
        findViewById(R.id.itemAboutUs).setOnClickListener(this);
        findViewById(R.id.itemAction).setOnClickListener(this);

        // Connect-on-start is off when the key is unset, while show-notification below is on when
        // unset. setChecked here does not write anything back, because only clicks trigger saving.
        boolean connectWhenStart = SPUtils.getInstance().getBoolean("key_connect_when_start");
        if (connectWhenStart) {
            connectOnStartSwitch.setChecked(true);
        }
        boolean showNotification = SPUtils.getInstance().getBoolean("key_show_notification", true);
        if (showNotification) {
            showNotificationSwitch.setChecked(true);
        }
        extraSwitch.setChecked(SPUtils.getInstance().getBoolean("key_connect_with_test"));
        boolean persistent = AppState.isPersistentEnabled();
        persistentSwitch.setChecked(persistent);
        findViewById(R.id.itemInfo).setOnClickListener(this);
    }

    /**
     * Each call stores the current time in the next slot, and every third tap decides. Example:
     * taps at 1000, 2000 and 3500 ms span under 3 seconds from first to third, so the code dialog
     * shows. After each group of three, all slots are reset so the next attempt starts fresh.
     */
    public void checkIfShowDebugInfo(View view) {
        int index = tapCount % 3;
        tapTimes[index] = System.currentTimeMillis();
        tapCount++;

        long duration = 0;
        // If the third time equals the first, the span stays 0 and still counts as quick.
        if (tapTimes[0] > 0 && tapTimes[2] > tapTimes[0]) {
            duration = TimeUtils.getTimeSpan(tapTimes[2], tapTimes[0], TimeConstants.SEC);
        }

        if (tapCount % 3 == 0) {
            if (tapTimes[2] != 0 && (duration <= 3)) {
                showDebugCodeDialog();
            }
            tapTimes[0] = 0;
            tapTimes[1] = 0;
            tapTimes[2] = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Switches use click listeners, so a write happens only on a user tap. CompoundButton
        // toggles its state before the click is delivered, so isChecked already holds the new
        // value.
        int viewId = v.getId();
        if (viewId == R.id.switchConnectWhenStart) {
            SPUtils.getInstance().put("key_connect_when_start", connectOnStartSwitch.isChecked());
        } else if (viewId == R.id.switchExtra) {
            SPUtils.getInstance().put("key_connect_with_test", extraSwitch.isChecked());
        } else if (viewId == R.id.switchShowNotification) {
            SPUtils.getInstance().put("key_show_notification", showNotificationSwitch.isChecked());
        } else if (viewId == R.id.itemAboutUs) {
            AboutUsActivity.startActivity(this);
        } else if (viewId == R.id.itemAction) {
            openPrivacyPage();
        } else if (viewId == R.id.switchPersistent) {
            AppState.setPersistentEnabled(persistentSwitch.isChecked());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
