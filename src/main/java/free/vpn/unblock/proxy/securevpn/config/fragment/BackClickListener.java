/*
 * Click handler that hides VipServerListFragment's tip view and stores true under that fragment's
 * IS_SHOW_SELECT_SERVER_TIP key.
 */
package free.vpn.unblock.proxy.securevpn.config.fragment;

import android.view.View;

import com.blankj.utilcode.util.SPUtils;

/**
 * Hides the "select a server" tip for good.
 */
class BackClickListener implements View.OnClickListener {
    private final VipServerListFragment fragment;

    BackClickListener(VipServerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.msgViewLayout.setVisibility(View.GONE);
        // SPUtils writes to shared preferences, so the stored flag outlives the process.
        SPUtils.getInstance().put(VipServerListFragment.IS_SHOW_SELECT_SERVER_TIP, true);
    }
}
