package com.free.ads.event;

/**
 * Posted when the ad of a place has loaded.
 */
public class LoadAdsSuccessEvent {
    /**
     * Posted after the ad is already in AdManager's cache.
     */
    private final String adPlaceId;

    public LoadAdsSuccessEvent(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }
}
