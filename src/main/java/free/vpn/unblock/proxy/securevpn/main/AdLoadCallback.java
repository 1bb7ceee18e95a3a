/*
 * Ad load listener for the splash: whether the launch ad loads or fails, it ends the info
 * animation, so neither outcome leaves the splash waiting.
 */
package free.vpn.unblock.proxy.securevpn.main;

import com.free.ads.bean.AdObject;
import com.free.ads.listener.AdLoadListener;

/**
 * Ends the splash's wait for the launch ad, loaded or not.
 */
class AdLoadCallback implements AdLoadListener {
    private final SplashActivity activity;

    AdLoadCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onAdLoaded(AdObject adObject) {
        activity.endAppInfoAnim();
    }

    @Override
    public void onLoadFailed() {
        activity.endAppInfoAnim();
    }
}
