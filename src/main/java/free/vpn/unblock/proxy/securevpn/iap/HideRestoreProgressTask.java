package free.vpn.unblock.proxy.securevpn.iap;

import android.view.View;

/**
 * Ends the restore's progress once billing has answered.
 */
class HideRestoreProgressTask implements Runnable {
    private final IapAccountActivity activity;

    HideRestoreProgressTask(IapAccountActivity activity) {
        this.activity = activity;
    }

    /**
     * Touches a view, so post it to the main thread.
     */
    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
    }
}
