package com.free.ads.facebook;

import android.view.View;

/**
 * The toolbar's back button ends the full-screen ad.
 */
class ToolbarBackClickListener implements View.OnClickListener {
    private final FbNativeIntAd activity;

    ToolbarBackClickListener(FbNativeIntAd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The toolbar's back goes through closeNativeAd.
        activity.closeNativeAd();
    }
}
