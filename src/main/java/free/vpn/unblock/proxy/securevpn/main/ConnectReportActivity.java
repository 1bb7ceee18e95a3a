/*
 * Report screen shown after a connect or a disconnect; it reuses the info layout and picks its
 * text from the intent's action.
 */
package free.vpn.unblock.proxy.securevpn.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.free.base.BaseActivity;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * The report after a connect ("action_start") or a disconnect ("action_stop").
 */
public class ConnectReportActivity extends BaseActivity {

    public ConnectReportActivity() {
        super(R.layout.activity_info);
    }

    public static void startActivity(Context context, String action) {
        context.startActivity(new Intent(context, ConnectReportActivity.class).setAction(action));
    }

    @Override
    protected void initViews() {
        // Only the exact action "action_start" counts as connected; "action_stop", any other
        // action or no action at all shows the disconnected text.
        boolean connected = TextUtils.equals(getIntent().getAction(), "action_start");
        ((TextView) findViewById(R.id.info_text)).setText(connected
                ? R.string.connect_report_connected : R.string.connect_report_disconnected);
    }
}
