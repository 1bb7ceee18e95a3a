package free.vpn.unblock.proxy.securevpn.main;

import com.free.ads.AdManager;

/**
 * Ends the splash's wait for the launch ad, loaded or not.
 */
class AdLoadCallback implements AdManager.AdLoadListener {
    private final SplashActivity activity;

    AdLoadCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.endAppInfoAnim();
    }

    @Override
    public void onAdLoadFailed() {
        activity.endAppInfoAnim();
    }
}
