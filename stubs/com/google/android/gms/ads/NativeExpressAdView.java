// Stand-in for Google Mobile Ads' NativeExpressAdView (not served): an empty view that loads a blank ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    private AdListener adListener = new AdListener() {
    };
    private boolean loading;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        request.answer(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loading = false;
                adListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                loading = false;
                adListener.onAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void destroy() {
        removeAllViews();
    }
}
