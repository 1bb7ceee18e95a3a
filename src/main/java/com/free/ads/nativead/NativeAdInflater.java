/*
 * Binds a loaded app-install or content native ad to its inflated view: each populate method sets
 * the headline text and its theme color, registers the headline view, then hands the ad to the
 * view.
 */
package com.free.ads.nativead;

import android.widget.TextView;

import com.free.ads.R;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Fills an AdMob advanced native ad's view with the ad, in the light (0) or dark theme.
 */
public class NativeAdInflater {

    public static void populateAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView, int adTheme) {
        setHeadline(adView, ad.getHeadline(), adTheme);
        adView.setNativeAd(ad);
    }

    public static void populateContentAd(NativeContentAd ad, NativeContentAdView adView, int adTheme) {
        setHeadline(adView, ad.getHeadline(), adTheme);
        adView.setNativeAd(ad);
    }

    /**
     * The ad view's layout must hold a TextView with id ad_native_title; theme 0 picks the light
     * title color, any other value the dark one.
     */
    private static void setHeadline(NativeAdView adView, CharSequence headline, int adTheme) {
        TextView headlineView = (TextView) adView.findViewById(R.id.ad_native_title);
        headlineView.setText(headline);
        headlineView.setTextColor(adView.getResources().getColor(adTheme == 0 ? R.color.ad_color_title : R.color.ad_dark_color_title));
        adView.setHeadlineView(headlineView);
    }
}
