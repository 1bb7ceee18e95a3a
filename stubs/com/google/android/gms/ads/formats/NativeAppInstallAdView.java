// Stand-in for Google Mobile Ads' old NativeAppInstallAdView (not served): the view an ad of that kind is shown in.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
