/*
 * Wraps a Facebook NativeAd. loadAd records the start time, asks AdManager to prepare the media
 * cache, creates the ad for the configured placement and loads it with every media cache flag. The
 * listener callbacks map errors, loads, clicks and logged impressions onto the base class hooks.
 * showAd hands display to FbNativeIntAd by place id.
 */
package com.free.ads.bean;

import com.blankj.utilcode.util.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.free.ads.AdManager;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.facebook.FbNativeIntAd;

import java.util.EnumSet;

public class FbNativeAd extends AdObject<NativeAd> {

    public FbNativeAd(String adPlaceId, AdSourcesBean adSourcesBean) {
        super(adPlaceId, adSourcesBean);
    }

    @Override
    public void loadAd() {
        startLoadTime = System.currentTimeMillis();
        AdManager.getInstance().prepareMediaCache();
        EnumSet<NativeAd.MediaCacheFlag> cacheFlags = NativeAd.MediaCacheFlag.ALL;
        adItem = new NativeAd(Utils.getApp(), adSourcesBean.getAdPlaceID());
        setAdListener();
        adItem.loadAd(cacheFlags);
        onBaseAdLoadStart();
    }

    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            FbNativeIntAd.show(Utils.getApp(), getAdPlaceId());
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        adItem.destroy();
    }

    @Override
    public boolean isAdAvailable() {
        return (System.currentTimeMillis() - cacheTime) < 3000000L && adItem.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        // True from creation until the ad either loads or the base isLoadFailed flag is set; it
        // relies on adItem already existing.
        return !isLoadFailed && !adItem.isAdLoaded();
    }

    @Override
    public void setAdListener() {
        adItem.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The error code is reported before the ad is destroyed, so adItem cannot be used
                // after a failed load.
                onBaseAdLoadError(adError.getErrorCode());
                adItem.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onBaseAdLoadSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                onBaseAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                onBaseAdShow();
            }
        });
    }


}
