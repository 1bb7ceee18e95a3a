package free.vpn.unblock.proxy.securevpn.main;

import com.free.base.view.AppInfoView;

/**
 * Goes on to the home screen when the splash's animation ends.
 */
class AppInfoAnimListener implements AppInfoView.AnimListener {
    private final SplashActivity activity;

    AppInfoAnimListener(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs when the splash's info animation ends; the home screen follows.
     */
    @Override
    public void onAnimEnd() {
        activity.goMainActivity(0);
    }
}
