/*
 * Shared base for one ad of a place from one source. Subclasses load and show the network ad and
 * call the onBase hooks. The start hook resets the success and failure flags. The success hook
 * stamps the cache time and hands the ad to AdManager.onAdLoaded. The error hook hands it to
 * AdManager.onAdLoadFailed so the place's next source is tried. Clicks go to the optional click
 * listener.
 */
package com.free.ads.bean;

import android.os.Bundle;

import com.free.ads.AdManager;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.listener.AdClickListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import base.core.log.Logger;

/**
 * An ad of one ad place from one of its sources: it loads, tells the AdManager how the load went, and tells
 * its click listener when it is clicked.
 */
public abstract class AdObject<T> {
    protected final String adPlaceId;
    /**
     * AdManager finds the next source by this object's index in the place's source list, so it
     * must be the same instance taken from that list.
     */
    protected AdSourcesBean adSourcesBean;
    protected T adItem;
    /**
     * Milliseconds since the epoch when the load succeeded; zero until then.
     */
    protected long cacheTime;
    protected long startLoadTime;
    protected boolean isLoadSuccess;
    protected boolean isLoadFailed;
    protected AdClickListener adClickCallback;

    public AdObject(String adPlaceId, AdSourcesBean adSourcesBean) {
        this.adPlaceId = adPlaceId;
        this.adSourcesBean = adSourcesBean;
    }

    public abstract void loadAd();

    public abstract boolean showAd();

    protected abstract void setAdListener();

    public abstract boolean isAdAvailable();

    public abstract void destroy();

    public abstract boolean isLoading();

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public AdSourcesBean getAdSourcesBean() {
        return adSourcesBean;
    }

    public T getAdItem() {
        return adItem;
    }

    protected void setAdItem(T adItem) {
        this.adItem = adItem;
    }

    public AdClickListener getAdClickCallback() {
        return adClickCallback;
    }

    public void setAdClickCallback(AdClickListener adClickCallback) {
        this.adClickCallback = adClickCallback;
    }

    /**
     * Only the place id vpn_unlock2 counts as an unlock ad.
     */
    protected boolean isUnlockAd() {
        return "vpn_unlock2".equals(adPlaceId);
    }

    /**
     * The app keeps no consent to personalised ads, so AdMob is asked for non-personalised ones.
     */
    protected void checkIfAddAdmobNPA(AdRequest.Builder builder) {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
    }

    protected void onBaseAdLoadStart() {
        isLoadSuccess = false;
        isLoadFailed = false;
        Logger.log("ad load start " + adPlaceId + " " + adSourcesBean.getAdType());
    }

    protected void onBaseAdLoadSuccess() {
        isLoadSuccess = true;
        // Set before AdManager is told, so the ad already carries its load time when it is cached
        // and handed to listeners.
        cacheTime = System.currentTimeMillis();
        AdManager.getInstance().onAdLoaded(this);
    }

    protected void onBaseAdLoadError(int errorCode) {
        isLoadFailed = true;
        Logger.log("ad load error " + adPlaceId + " " + adSourcesBean.getAdType() + " code = " + errorCode);
        AdManager.getInstance().onAdLoadFailed(this);
    }

    protected void onBaseAdClicked() {
        if (adClickCallback != null) {
            adClickCallback.onAdClicked();
        }
    }

    protected void onBaseAdShow() {
        Logger.log("ad shown " + adPlaceId + " " + adSourcesBean.getAdType());
    }
}
