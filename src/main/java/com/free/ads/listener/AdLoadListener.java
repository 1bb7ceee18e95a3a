package com.free.ads.listener;

import com.free.ads.bean.AdObject;

/**
 * Told when the ad a view waits for starts loading, is loaded, or fails.
 */
public interface AdLoadListener {
    void onLoadStart();

    void onAdLoaded(AdObject adObject);

    /**
     * No reason is passed; the listener only learns that the load failed.
     */
    void onLoadFailed();
}
