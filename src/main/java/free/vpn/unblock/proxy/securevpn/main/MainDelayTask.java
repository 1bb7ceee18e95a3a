/*
 * Opens the home screen and closes the splash; if the splash is already finishing, the task starts
 * nothing.
 */
package free.vpn.unblock.proxy.securevpn.main;

/**
 * Leaves the splash for the home screen.
 */
class MainDelayTask implements Runnable {
    private final SplashActivity activity;

    MainDelayTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        MainActivity.startActivity(activity);
        activity.finish();
    }
}
