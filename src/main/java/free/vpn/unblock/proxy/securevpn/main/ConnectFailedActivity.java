/*
 * Screen shown after a failed VPN connect; its retry button sets RESULT_OK and closes, so a caller
 * that started it for a result can try again.
 */
package free.vpn.unblock.proxy.securevpn.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.free.base.BaseActivity;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * Tells that the VPN could not connect; "try again" answers RESULT_OK to the screen that asked.
 */
public class ConnectFailedActivity extends BaseActivity implements View.OnClickListener {

    public ConnectFailedActivity() {
        super(R.layout.activity_connect_failed);
    }

    /**
     * Plain launch: no result comes back to the caller.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ConnectFailedActivity.class));
    }

    public static void startActivityForResult(Activity activity) {
        // The caller's onActivityResult must match request code 30000.
        activity.startActivityForResult(new Intent(activity, ConnectFailedActivity.class), 30000);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.action_retry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Leaving by back sets no result, so the caller sees RESULT_CANCELED instead.
        setResult(RESULT_OK);
        finish();
    }
}
