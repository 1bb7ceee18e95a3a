package com.free.ads.config;

import java.util.List;

/**
 * One ad place of the ads config: its id, how long the app waits for its ad (seconds), and whether
 * its ad is loading.
 */
public class AdPlaceBean {
    private String placeId;
    private int limit;
    private int adStatus;
    private boolean loading;
    private List<AdSourcesBean> adSources;

    /** 0 when the place is off. */
    public int getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The ad sources of the place, tried in order. */
    public List<AdSourcesBean> getAdSources() {
        return adSources;
    }
}
