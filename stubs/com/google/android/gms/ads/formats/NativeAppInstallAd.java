// Stand-in for Google Mobile Ads' old NativeAppInstallAd (not served): a blank ad; its headline is empty.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
    }

    public CharSequence getHeadline() {
        return "";
    }
}
