package com.free.ads.config;

/**
 * One source of an ad place: the kind of ad (admob_native, admob_advance, admob_int, fb_native) and the
 * network's ad unit id.
 */
public class AdSourcesBean {
    private String adType;
    /**
     * The network's ad unit id, not the app's ad place id that AdPlaceBean keeps under the same
     * name.
     */
    private String adPlaceID;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdPlaceID() {
        return adPlaceID;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }
}
