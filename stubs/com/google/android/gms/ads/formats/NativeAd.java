// Stand-in for Google Mobile Ads' old advanced native ad (not served): a blank ad with no assets.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
    public void destroy() {
    }
}
