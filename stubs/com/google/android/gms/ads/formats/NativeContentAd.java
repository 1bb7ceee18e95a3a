// Stand-in for Google Mobile Ads' old NativeContentAd (not served): a blank ad; its headline is empty.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }

    public CharSequence getHeadline() {
        return "";
    }
}
