package com.free.ads;

import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;

import adcallback.AdsCloseCallback;

import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ads: the ad places of the ads config, and the places whose ad is loaded. With no ads
 * config, no place is known and the app goes on without ads.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final Map<String, AdPlaceBean> adPlaces = new HashMap<>();
    private final Map<String, AdObject> cachedAds = new HashMap<>();
    private boolean ready;

    public interface AdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed();
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        cachedAds.clear();
    }

    public void startAds() {
        ready = !adPlaces.isEmpty();
    }

    public boolean isReady() {
        return ready;
    }

    public AdPlaceBean getAdPlaceBean(String placeId) {
        return adPlaces.get(placeId);
    }

    public boolean hasCachedAd(String placeId) {
        return cachedAds.containsKey(placeId);
    }

    /**
     * Whether ads are shown at all: not to subscribed users.
     */
    public static boolean isEnabled() {
        return !SubscriptionHelper.isSubscribed();
    }

    /**
     * Whether the ad place is configured and on.
     */
    public boolean isEnabled(String placeId) {
        AdPlaceBean adPlaceBean = adPlaces.get(placeId);
        return isEnabled() && adPlaceBean != null && adPlaceBean.getAdStatus() != 0;
    }

    /**
     * Takes the loaded ad of the place out of the cache; null when there is none.
     */
    public AdObject loadAdObject(String placeId) {
        return cachedAds.remove(placeId);
    }

    /**
     * Loads the next ad of the place whose ad was just taken.
     */
    public void preload(AdObject adObject) {
        if (adObject != null) {
            preload(adObject.getAdPlaceId());
        }
    }

    public void loadAd(String placeId, AdLoadListener listener) {
        AdPlaceBean adPlaceBean = adPlaces.get(placeId);
        if (adPlaceBean == null) {
            if (listener != null) {
                listener.onAdLoadFailed();
            }
            return;
        }
        adPlaceBean.setLoading(true);
    }

    public void preload(String placeId) {
        if (!hasCachedAd(placeId)) {
            loadAd(placeId, null);
        }
    }

    // ---- Called by the V4 screens (com.free.vpn.screens.main.SplashActivity, com.free.vpn.config.ServerListTabActivity) ----

    /**
     * Shows the loaded ad of the place; false when there is none, and the caller goes on.
     */
    public boolean showAd(String placeId, AdsCloseCallback callback) {
        AdObject adObject = loadAdObject(placeId);
        if (adObject == null) {
            return false;
        }
        preload(adObject);
        return true;
    }

    /** Loads the ad of every place that has none. */
    public void preloadAds() {
        for (String placeId : adPlaces.keySet()) {
            preload(placeId);
        }
    }

    /** How long the launch waits for its ad (seconds). */
    public int getLoadTimeoutSeconds() {
        AdPlaceBean adPlaceBean = adPlaces.get("app_launch_full");
        return adPlaceBean != null ? adPlaceBean.getLimit() : 0;
    }
}
