/*
 * Loads an AdMob native ad that can arrive as either an app-install ad or a content ad, stores
 * whichever arrives as the ad item and passes load, click, impression and error events to the base
 * class through its onBase hooks. loadAd builds an AdLoader with listeners for both formats plus a
 * general AdListener, and keeps the loader so that isLoading can query it. Showing does not draw
 * the ad here; it hands off to AdmobAdvanceNativeIntAd by place id. Availability requires a
 * successful load within the cache window.
 */
package com.free.ads.bean;

import com.blankj.utilcode.util.Utils;
import com.free.ads.AdManager;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.admob.AdmobAdvanceNativeIntAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdmobAdvanceAd extends AdObject<NativeAd> {

    /**
     * Null until loadAd reaches build; isLoading treats null as not loading.
     */
    private AdLoader adLoader;

    public AdmobAdvanceAd(String adPlaceId, AdSourcesBean adSourcesBean) {
        super(adPlaceId, adSourcesBean);
    }

    @Override
    public void loadAd() {
        try {
            // Any exception while building or requesting is caught and only printed, so
            // onBaseAdLoadStart is skipped in that case.
            AdLoader.Builder builder = new AdLoader.Builder(Utils.getApp(), adSourcesBean.getAdPlaceID());
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    setAdItem(appInstallAd);
                    onBaseAdLoadSuccess();
                }
            });
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    setAdItem(contentAd);
                    onBaseAdLoadSuccess();
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    onBaseAdClicked();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    onBaseAdLoadError(errorCode);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    onBaseAdShow();
                }
            });
            adLoader = builder.build();
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            AdManager.getInstance().configureRequest(requestBuilder);
            checkIfAddAdmobNPA(requestBuilder);
            adLoader.loadAd(requestBuilder.build());
            onBaseAdLoadStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            // Returns true once the handoff starts; the impression itself is reported later by
            // onAdImpression.
            AdmobAdvanceNativeIntAd.show(Utils.getApp(), getAdPlaceId());
            return true;
        }
        return false;
    }

    /**
     * Empty because the listeners are attached to the AdLoader.Builder inside loadAd instead.
     */
    @Override
    protected void setAdListener() {

    }

    @Override
    public boolean isAdAvailable() {
        // 3000000 ms is 50 minutes: once cacheTime is 50 minutes old or more, the ad counts as
        // unavailable even if isLoadSuccess is still set.
        return (System.currentTimeMillis() - cacheTime) < 3000000L && isLoadSuccess;
    }

    @Override
    public void destroy() {
        // Only the two native formats the loader requests are destroyed; an adItem of any other
        // type is left alone.
        if (adItem != null) {
            if (adItem instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) adItem).destroy();
            } else if (adItem instanceof NativeContentAd) {
                ((NativeContentAd) adItem).destroy();
            }
        }
    }

    @Override
    public boolean isLoading() {
        return adLoader != null && adLoader.isLoading();
    }
}
