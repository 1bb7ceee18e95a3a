package free.vpn.unblock.proxy.securevpn.helper;

import com.free.ads.AdManager;

/**
 * Starts what the app needs only once the user connects: the ads.
 */
public class AppInitializer {

    public static void init() {
        // Nothing else starts here; each call asks the ad manager to start.
        AdManager.getInstance().startAds();
    }
}
