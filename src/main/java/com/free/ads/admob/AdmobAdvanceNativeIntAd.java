/*
 * Full-screen activity that displays a preloaded AdMob advanced native ad for a placement id
 * passed in the intent. show starts it; onCreate fetches the ad object from AdManager, marks it
 * used, looks up its placement settings, and inflates the layout matching the ad's type into a
 * placeholder frame. Each missing piece (intent, id, ad object, placement, unsupported ad type)
 * ends in finish(). closeNativeAd destroys the ad before finishing.
 */
package com.free.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import base.core.log.Logger;

import com.free.ads.AdManager;
import com.free.ads.R;
import com.free.ads.base.BaseAdActivity;
import com.free.ads.bean.AdmobAdvanceAd;
import com.free.ads.nativead.NativeAdInflater;
import com.free.ads.config.AdPlaceBean;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class AdmobAdvanceNativeIntAd extends BaseAdActivity {

    private ImageView nativeToolbarBack;

    private AdmobAdvanceAd admobAdvanceAd;

    /**
     * The null check covers the screen closing before an ad was fetched.
     */
    final void closeNativeAd() {
        if (admobAdvanceAd != null) {
            admobAdvanceAd.destroy();
        }
        finish();
    }

    /**
     * The placement id travels under the "ad_placement_id" extra, which onCreate reads back.
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; failures to
     * start are printed and otherwise ignored.
     */
    public static void show(Context context, String adPlacementId) {
        try {
            Intent intent = new Intent(context, AdmobAdvanceNativeIntAd.class);
            intent.putExtra("ad_placement_id", adPlacementId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_native_container_layout);

        if (getIntent() == null) {
            finish();
            return;
        }

        final String adPlacementId = getIntent().getStringExtra("ad_placement_id");
        if (TextUtils.isEmpty(adPlacementId)) {
            finish();
            return;
        }

        admobAdvanceAd = (AdmobAdvanceAd) AdManager.getInstance().getAdObject(adPlacementId);
        AdManager.getInstance().markAdUsed(admobAdvanceAd);
        if (admobAdvanceAd == null) {
            Logger.log("高级原生广告对象为空");
            finish();
            return;
        }

        AdPlaceBean adPlaceBean = AdManager.getInstance().getAdPlaceBean(admobAdvanceAd.getAdPlaceId());
        if (adPlaceBean == null) {
            finish();
            return;
        }

        nativeToolbarBack = (ImageView) findViewById(R.id.ad_native_toolbar_back);
        // The "vpn_conn" placement gets a back-arrow icon and every other placement a close icon;
        // the same click listener is attached either way.
        if ("vpn_conn".equals(adPlaceBean.getAdPlaceID())) {
            nativeToolbarBack.setImageResource(R.drawable.ad_ic_arrow_left);
        } else {
            nativeToolbarBack.setImageResource(R.drawable.ad_ic_fb_ad_close);
        }
        findViewById(R.id.ad_native_toolbar_back).setOnClickListener(new AdCloseListener(this));

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.ad_fl_placeholder);
        NativeAd nativeAd = admobAdvanceAd.getAdItem();
        // Cleared so only one ad view sits in the placeholder.
        frameLayout.removeAllViews();
        NativeAdView adView;
        // App-install ads and content ads need different view classes and layouts; any other
        // NativeAd subtype closes the screen without showing anything.
        if (nativeAd instanceof NativeAppInstallAd) {
            // Inflated without a parent, then attached to the frame at the end of onCreate.
            NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) getLayoutInflater()
                    .inflate(R.layout.ad_admob_adv_app_full_layout, null);
            adView = appInstallAdView;
            NativeAdInflater.populateAppInstallAd((NativeAppInstallAd) nativeAd, appInstallAdView, 0);
        } else if (nativeAd instanceof NativeContentAd) {
            NativeContentAdView contentAdView = (NativeContentAdView) getLayoutInflater()
                    .inflate(R.layout.ad_admob_adv_content_full_layout, null);
            adView = contentAdView;
            NativeAdInflater.populateContentAd((NativeContentAd) nativeAd, contentAdView, 0);
        } else {
            finish();
            return;
        }
        frameLayout.addView(adView);
    }
}
