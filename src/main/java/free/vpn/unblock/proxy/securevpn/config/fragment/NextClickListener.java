/*
 * Click handler that hides ServerListFragment's tip view and stores true under that fragment's
 * IS_SHOW_SELECT_SERVER_TIP key.
 */
package free.vpn.unblock.proxy.securevpn.config.fragment;

import android.view.View;

import com.blankj.utilcode.util.SPUtils;

/**
 * Hides the "select a server" tip for good.
 */
class NextClickListener implements View.OnClickListener {
    private final ServerListFragment fragment;

    NextClickListener(ServerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.msgViewLayout.setVisibility(View.GONE);
        // The flag goes to shared preferences through SPUtils, so it survives a restart.
        SPUtils.getInstance().put(ServerListFragment.IS_SHOW_SELECT_SERVER_TIP, true);
    }
}
