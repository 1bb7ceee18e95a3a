/*
 * Main-thread poller for ServerListFragment's swipe refresh. Each message either schedules the
 * next one a second later or, once refreshTimeCount reaches REFRESH_TIMEOUT, turns the spinner
 * off.
 */
package free.vpn.unblock.proxy.securevpn.config.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Checks every second whether the refresh is done; stops the spinner after ServerListFragment.REFRESH_TIMEOUT seconds.
 */
class RefreshTimeoutHandler extends Handler {
    private final ServerListFragment fragment;

    RefreshTimeoutHandler(ServerListFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // The chain ends quietly on any other message code or when the spinner has already
        // stopped.
        if (msg.what != ServerListFragment.MSG_CHECK_TIMEOUT || !fragment.swipeRefreshLayout.isRefreshing()) {
            return;
        }
        // The count rises even on the stopping message. Starting from 0 with a timeout of 2,
        // messages 1 and 2 reschedule and message 3 stops the spinner. The count is never reset
        // here.
        if (fragment.refreshTimeCount++ >= ServerListFragment.REFRESH_TIMEOUT) {
            fragment.swipeRefreshLayout.setRefreshing(false);
        } else {
            sendEmptyMessageDelayed(ServerListFragment.MSG_CHECK_TIMEOUT, 1000);
        }
    }
}
