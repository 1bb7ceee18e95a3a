/*
 * Click handler that asks the full-screen native ad screen to close its ad.
 */
package com.free.ads.admob;

import android.view.View;

/**
 * The close button ends the full-screen ad.
 */
class AdCloseListener implements View.OnClickListener {
    private final AdmobAdvanceNativeIntAd activity;

    AdCloseListener(AdmobAdvanceNativeIntAd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeNativeAd();
    }
}
