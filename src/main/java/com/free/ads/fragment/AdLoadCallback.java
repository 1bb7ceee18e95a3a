/*
 * Load listener for the small native ad card: a loaded ad is stored on the fragment and drawn.
 * Start and failure are ignored, so the card stays as it was.
 */
package com.free.ads.fragment;

import com.free.ads.bean.AdObject;
import com.free.ads.listener.AdLoadListener;

/**
 * Shows the ad the small native ad card waited for.
 */
class AdLoadCallback implements AdLoadListener {
    private final SmallNativeAdFragment fragment;

    AdLoadCallback(SmallNativeAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onAdLoaded(AdObject adObject) {
        fragment.nativeAdObject = adObject;
        fragment.doInflateAd();
    }

    @Override
    public void onLoadFailed() {
    }
}
