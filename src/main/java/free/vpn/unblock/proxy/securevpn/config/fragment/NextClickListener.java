package free.vpn.unblock.proxy.securevpn.config.fragment;

import android.view.View;

import com.blankj.utilcode.util.SPUtils;

/**
 * Hides the "select a server" tip for good.
 */
class EmptyViewClickListener implements View.OnClickListener {
    private final ServerListFragment fragment;

    EmptyViewClickListener(ServerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.msgViewLayout.setVisibility(View.GONE);
        SPUtils.getInstance().put(ServerListFragment.IS_SHOW_SELECT_SERVER_TIP, true);
    }
}
