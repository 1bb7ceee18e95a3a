/*
 * Callback with no arguments, run when a shown ad is tapped.
 */
package com.free.ads.listener;

public interface AdClickListener {
    void onAdClicked();
}
