/*
 * Runnable that renders the fragment's stored ad with its theme, makes the fragment the ad's click
 * listener and records when it was shown.
 */
package com.free.ads.fragment;

import android.view.View;

import com.free.ads.render.AdRenderer;

/**
 * Draws the small card's ad and shows the card.
 */
class InflateAdTask implements Runnable {
    private final SmallNativeAdFragment fragment;

    InflateAdTask(SmallNativeAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Does nothing until both an ad and its container exist.
        if (fragment.nativeAdObject == null || fragment.adContainer == null) {
            return;
        }
        AdRenderer.render(fragment.nativeAdObject, fragment.adContainer, fragment.adTheme);
        fragment.nativeAdObject.setAdClickCallback(fragment);
        fragment.adRootView.setVisibility(View.VISIBLE);
        fragment.lastShowNativeTime = System.currentTimeMillis();
    }
}
