/*
 * Wraps an AdMob NativeExpressAdView. loadAd creates the view for the configured unit id, attaches
 * the listener and requests the ad, and showAd hands display to AdmobNativeIntAd by place id. The
 * showReported flag lets onAdOpened report a show only when showAd has not already done so.
 */
package com.free.ads.bean;

import com.blankj.utilcode.util.Utils;
import com.free.ads.admob.AdmobNativeIntAd;
import com.free.ads.AdManager;
import com.free.ads.config.AdSourcesBean;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdmobNativeAd extends AdObject<NativeExpressAdView> {
    /**
     * Set by showAd or onAdOpened and never cleared, so onAdOpened reports a show at most once per
     * instance.
     */
    private boolean showReported;

    public AdmobNativeAd(String adPlaceId, AdSourcesBean adSourcesBean) {
        super(adPlaceId, adSourcesBean);
    }

    @Override
    public void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdManager.getInstance().configureRequest(builder);
        checkIfAddAdmobNPA(builder);
        adItem = new NativeExpressAdView(Utils.getApp());
        adItem.setAdUnitId(adSourcesBean.getAdPlaceID());
        // Must come after the assignment above, because setAdListener uses adItem.
        setAdListener();
        adItem.loadAd(builder.build());
        onBaseAdLoadStart();
    }

    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            AdmobNativeIntAd.show(Utils.getApp(), getAdPlaceId());
            showReported = true;
            onBaseAdShow();
            return true;
        }
        return false;
    }

    @Override
    public void setAdListener() {

        adItem.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                onBaseAdLoadError(errorCode);
                // The error is reported before the view is destroyed.
                adItem.destroy();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app is counted as a click.
                onBaseAdClicked();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onBaseAdLoadSuccess();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (!showReported) {
                    showReported = true;
                    onBaseAdShow();
                }
            }
        });
    }

    @Override
    public boolean isAdAvailable() {
        // Uses the same 50-minute (3000000 ms) cache window as the other wrappers, combined with
        // the base isLoadSuccess flag.
        return (System.currentTimeMillis() - cacheTime) < 3000000L && isLoadSuccess;
    }

    @Override
    public void destroy() {
        adItem.destroy();
    }

    @Override
    public boolean isLoading() {
        return adItem.isLoading();
    }


}
