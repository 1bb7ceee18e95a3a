package com.free.ads.bean;

import com.free.ads.listener.AdClickListener;

/**
 * A loaded ad of an ad place, with the listener told when it is clicked.
 */
public class AdObject<T> {
    protected final String adPlaceId;
    protected T adItem;
    protected AdClickListener adClickCallback;

    public AdObject(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public AdClickListener getAdClickCallback() {
        return adClickCallback;
    }

    public void setAdClickCallback(AdClickListener adClickCallback) {
        this.adClickCallback = adClickCallback;
    }

    public void destroy() {
        adItem = null;
        adClickCallback = null;
    }
}
