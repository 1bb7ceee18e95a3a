package com.free.ads.config;

/**
 * One ad source of an ad place: the ad network's id for the place.
 */
public class AdSourcesBean {
    private String adPlaceID;

    public String getAdPlaceID() {
        return adPlaceID;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }
}
