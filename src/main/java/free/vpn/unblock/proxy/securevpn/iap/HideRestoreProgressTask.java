package free.vpn.unblock.proxy.securevpn.iap;

import android.view.View;

/**
 * Ends the restore's progress once billing has answered.
 */
class RestoreRetryTask implements Runnable {
    private final IapAccountActivity activity;

    RestoreRetryTask(IapAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
    }
}
