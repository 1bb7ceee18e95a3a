/*
 * Puts an ad object's item into a container: an express view is reused as it is, app-install and
 * content ads get an inflated layout filled by NativeAdInflater, and anything else gets a plain
 * layout; every view forwards taps to the ad object's click callback, and the container is then
 * shown.
 */
package com.free.ads.render;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.nativead.NativeAdInflater;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.Collections;

/**
 * Shows a loaded native ad in its container, in the view its kind of ad needs; a tap on it is the ad's click.
 */
public class AdRenderer {

    public static void render(final AdObject adObject, FrameLayout container, int adTheme) {
        // Clears old ads so the container only ever holds this one.
        container.removeAllViews();
        Object adItem = adObject.getAdItem();
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View adView;
        if (adItem instanceof NativeExpressAdView) {
            adView = (View) adItem;
            // A view can have only one parent, so adding an express view that is still attached
            // would throw.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        } else if (adItem instanceof NativeAppInstallAd) {
            // Inflated with the container for its layout params but not attached; it is added at
            // the end.
            adView = inflater.inflate(R.layout.ad_admob_adv_app_full_layout, container, false);
            NativeAdInflater.populateAppInstallAd((NativeAppInstallAd) adItem, (NativeAppInstallAdView) adView, adTheme);
        } else if (adItem instanceof NativeContentAd) {
            adView = inflater.inflate(R.layout.ad_admob_adv_content_full_layout, container, false);
            NativeAdInflater.populateContentAd((NativeContentAd) adItem, (NativeContentAdView) adView, adTheme);
        } else {
            adView = inflater.inflate(R.layout.ad_native_view, container, false);
        }
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so one set after render still gets the tap.
                if (adObject.getAdClickCallback() != null) {
                    adObject.getAdClickCallback().onAdClicked();
                }
            }
        });
        // A Facebook native ad tracks clicks itself once the whole view is registered as its
        // clickable area.
        if (adItem instanceof com.facebook.ads.NativeAd) {
            ((com.facebook.ads.NativeAd) adItem).registerViewForInteraction(adView, Collections.singletonList(adView));
        }
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }
}
