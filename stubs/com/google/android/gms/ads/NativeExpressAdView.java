// Stand-in for Google Mobile Ads' NativeExpressAdView (not served): an empty view that loads a blank ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    private AdListener adListener = new AdListener() {
    };
    private AdRequest request;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        // Nothing is added to this view here; the real view renders the loaded ad inside itself.
        request.answer(adListener, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public boolean isLoading() {
        return request != null && !request.isAnswered();
    }

    public void destroy() {
        removeAllViews();
    }
}
