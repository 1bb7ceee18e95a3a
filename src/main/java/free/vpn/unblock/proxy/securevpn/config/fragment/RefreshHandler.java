/*
 * Polls once a second on the main thread while VipServerListFragment's swipe refresh is spinning.
 * It counts polls in the fragment's refreshTimeCount and stops the spinner once the count reaches
 * REFRESH_TIMEOUT.
 */
package free.vpn.unblock.proxy.securevpn.config.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Checks every second whether the refresh is done; stops the spinner after VipServerListFragment.REFRESH_TIMEOUT seconds.
 */
class RefreshHandler extends Handler {
    private final VipServerListFragment fragment;

    RefreshHandler(VipServerListFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored. A refresh that has already ended stops the chain,
        // because no further message is sent.
        if (msg.what != VipServerListFragment.MSG_CHECK_TIMEOUT || !fragment.swipeRefreshLayout.isRefreshing()) {
            return;
        }
        // Post-increment: with the count starting at 0 and a timeout of N, messages 1 to N
        // reschedule and message N+1 stops the spinner, about N seconds after the first message.
        // Nothing here resets the count.
        if (fragment.refreshTimeCount++ >= VipServerListFragment.REFRESH_TIMEOUT) {
            fragment.swipeRefreshLayout.setRefreshing(false);
        } else {
            sendEmptyMessageDelayed(VipServerListFragment.MSG_CHECK_TIMEOUT, 1000);
        }
    }
}
