package free.vpn.unblock.proxy.securevpn.config;

import android.view.View;

import com.blankj.utilcode.util.SPUtils;

/**
 * Shows how the server list was loaded, where the debug log window is allowed.
 */
class ToolbarLongClickListener implements View.OnLongClickListener {
    private final ServerListTabActivity activity;

    ToolbarLongClickListener(ServerListTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // The flag defaults to false, so the debug info stays hidden unless the key was stored as
        // true.
        if (SPUtils.getInstance().getBoolean("key_enable_show_log_window")) {
            activity.showDebugInfo = true;
            activity.updateDebugInfo();
        }
        // Consumes the long press either way, so no click follows it.
        return true;
    }
}
