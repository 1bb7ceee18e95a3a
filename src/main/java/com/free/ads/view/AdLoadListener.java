package com.free.ads.view;

import com.free.ads.SyncAdLoader;
import com.free.ads.bean.AdObject;
import com.free.ads.render.AdRenderer;

/**
 * Shows the ad the view waited for.
 */
class AdLoadListener implements SyncAdLoader.Listener {
    private final ChangeNativeAdView view;

    AdLoadListener(ChangeNativeAdView view) {
        this.view = view;
    }

    @Override
    public void onAdLoaded(AdObject adObject) {
        if (adObject == null) {
            return;
        }
        view.nativeAdObject = adObject;
        AdRenderer.render(adObject, view.adContainer, view.adTheme);
        adObject.setAdClickCallback(view);
    }

    @Override
    public void onAdLoadFailed() {
    }
}
