package com.free.ads.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad place of the ads config: its id, whether it is on, how long the app waits for its ad (seconds),
 * how often a shown ad is refreshed (seconds), whether the back key closes its full-screen ad, the look of
 * its close button, whether its ad may be loaded ahead and kept, its ad sources in order, and whether its
 * ad is loading.
 */
public class AdPlaceBean {
    private String adPlaceID;
    private int adStatus;
    /**
     * In seconds, and 0 when not set.
     */
    private int limit;
    private int interval;
    private int isBack;
    private int showCloseSize;
    private String backGroundColor;
    /**
     * True by default, so a place without a cache field is loaded ahead.
     */
    private boolean cache = true;
    /**
     * Tried in list order. When it is empty, the place never loads.
     */
    private List<AdSourcesBean> adSources = new ArrayList<>();
    /**
     * A runtime flag set by AdManager while a source chain runs. Places built by a config refresh
     * start with it false.
     */
    private boolean loading;

    public String getAdPlaceID() {
        return adPlaceID;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }

    /** 0 when the place is off. */
    public int getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /** 1 when the back key may close the place's full-screen ad. */
    public int getIsBack() {
        return isBack;
    }

    public void setIsBack(int isBack) {
        this.isBack = isBack;
    }

    public int getShowCloseSize() {
        return showCloseSize;
    }

    public void setShowCloseSize(int showCloseSize) {
        this.showCloseSize = showCloseSize;
    }

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public List<AdSourcesBean> getAdSources() {
        return adSources;
    }

    public void setAdSources(List<AdSourcesBean> adSources) {
        this.adSources = adSources;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
