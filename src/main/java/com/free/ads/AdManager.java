package com.free.ads;

import com.free.ads.config.AdPlaceBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's ads: the ad places of the ads config, and the places whose ad is loaded. With no ads
 * config, no place is known and the app goes on without ads.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final Map<String, AdPlaceBean> adPlaces = new HashMap<>();
    private final Set<String> cachedAds = new HashSet<>();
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
        return cachedAds.contains(placeId);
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
}
