package com.free.ads.event;

/**
 * Posted when the ad of a place failed to load.
 */
public class LoadAdsFailedEvent {
    /**
     * Posted once every source of the place failed or was skipped.
     */
    private final String adPlaceId;

    public LoadAdsFailedEvent(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }
}
