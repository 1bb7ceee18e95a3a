/*
 * Wraps an AdMob interstitial. loadAd creates a fresh InterstitialAd for the configured unit id,
 * attaches the listener and requests it, and showAd displays the ad only if it is loaded and still
 * fresh. The listener callbacks feed the base class's load, error and click hooks. Closing the ad
 * notifies AdManager and also posts FinishAllActivityEvent when isUnlockAd holds. In this class
 * adItem is assigned only in loadAd, so isAdAvailable, isLoading and setAdListener need loadAd to
 * have run first.
 */
package com.free.ads.bean;

import com.blankj.utilcode.util.Utils;
import com.free.ads.AdManager;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.event.FinishAllActivityEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.greenrobot.eventbus.EventBus;

public class AdmobIntAd extends AdObject<InterstitialAd> {

    public AdmobIntAd(String adPlaceId, AdSourcesBean adSourcesBean) {
        super(adPlaceId, adSourcesBean);
    }

    @Override
    public void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdManager.getInstance().configureRequest(builder);
        checkIfAddAdmobNPA(builder);
        adItem = new InterstitialAd(Utils.getApp());
        adItem.setAdUnitId(adSourcesBean.getAdPlaceID());
        // Must come after the assignment above, because setAdListener calls into adItem.
        setAdListener();
        adItem.loadAd(builder.build());
        onBaseAdLoadStart();
    }

    @Override
    public boolean showAd() {
        try {
            if (isAdAvailable()) {
                // The show is reported and the ad is marked used before show is called; an
                // exception from any of these steps is caught and the method returns false.
                onBaseAdShow();
                AdManager.getInstance().markAdUsed(this);
                adItem.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isAdAvailable() {
        // Uses the SDK's own isLoaded instead of a stored flag, with the same 50-minute (3000000
        // ms) freshness limit.
        return (System.currentTimeMillis() - cacheTime) < 3000000L && adItem.isLoaded();
    }

    @Override
    public boolean isLoading() {
        return adItem.isLoading();
    }

    @Override
    public void setAdListener() {

        adItem.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdManager.getInstance().onAdClosed(getAdPlaceId());
                if (isUnlockAd()) {
                    EventBus.getDefault().post(new FinishAllActivityEvent());
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                onBaseAdLoadError(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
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
            }
        });
    }

}
