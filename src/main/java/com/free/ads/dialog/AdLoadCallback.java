package com.free.ads.dialog;

import com.free.ads.bean.AdObject;
import com.free.ads.listener.AdLoadListener;

/**
 * Shows the ad the exit dialog waited for, or its failure view.
 */
class AdLoadCallback implements AdLoadListener {
    private final ExitAdDialog dialog;

    AdLoadCallback(ExitAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onAdLoaded(AdObject adObject) {
        // Stored before doInflateAd runs, since doInflateAd reads it from the dialog.
        dialog.nativeAdObject = adObject;
        dialog.doInflateAd();
    }

    @Override
    public void onLoadFailed() {
        // Message 0 goes to the dialog's handler, which shows the failure view.
        dialog.handler.sendEmptyMessage(0);
    }
}
