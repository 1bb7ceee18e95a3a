/*
 * Load listener tied to one ChangeNativeAdView: on success it stores the ad on the view and
 * renders it there; start and failure are ignored.
 */
package com.free.ads.view;

import com.free.ads.bean.AdObject;
import com.free.ads.listener.AdLoadListener;
import com.free.ads.render.AdRenderer;

/**
 * Shows the ad the view waited for.
 */
class AdLoadCallback implements AdLoadListener {
    private final ChangeNativeAdView view;

    AdLoadCallback(ChangeNativeAdView view) {
        this.view = view;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onAdLoaded(AdObject adObject) {
        view.nativeAdObject = adObject;
        AdRenderer.render(adObject, view.adContainer, view.adTheme);
        // Set after render; AdRenderer's listener reads the callback at tap time.
        adObject.setAdClickCallback(view);
    }

    @Override
    public void onLoadFailed() {
    }
}
