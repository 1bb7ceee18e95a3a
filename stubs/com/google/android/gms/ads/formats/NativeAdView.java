// Stand-in for Google Mobile Ads' old NativeAdView (not served): the frame that holds an ad's views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    /**
     * Empty here, while the real view binds the ad to the asset views set on it.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
