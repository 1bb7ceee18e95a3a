/*
 * Full-screen activity that shows a preloaded AdMob NativeExpressAdView for a placement id given
 * in the intent, under a header with the host app's own icon and name. onCreate must set the
 * layout, then run initViews, then showNativeAds, because the last adds the ad into the frame
 * initViews looks up. The ad is destroyed in onDestroy, and the back button is ignored, so the
 * close view is the only way out through the UI.
 */
package com.free.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.free.ads.AdManager;
import com.free.ads.R;
import com.free.ads.base.BaseAdActivity;
import com.free.ads.bean.AdmobNativeAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdmobNativeIntAd extends BaseAdActivity implements View.OnClickListener {

    private NativeExpressAdView nativeExpressAdView;

    private AdmobNativeAd admobNativeAd;

    FrameLayout nativeAdLayout;

    /**
     * Header uses the host app's icon and label; the close view uses this activity as its
     * listener.
     */
    private void initViews() {
        ((ImageView) findViewById(R.id.ad_native_app_icon)).setImageDrawable(AppUtils.getAppIcon());
        ((TextView) findViewById(R.id.ad_native_app_name)).setText(AppUtils.getAppName());
        nativeAdLayout = (FrameLayout) findViewById(R.id.ad_native_layout);
        findViewById(R.id.ad_native_close).setOnClickListener(this);
    }

    /**
     * Same launch contract as the advanced variant: extra "ad_placement_id",
     * FLAG_ACTIVITY_NEW_TASK from non-Activity contexts, start failures printed.
     */
    public static void show(Context context, String adPlacementId) {
        try {
            Intent intent = new Intent(context, AdmobNativeIntAd.class);
            intent.putExtra("ad_placement_id", adPlacementId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNativeAds() {
        final String adPlacementId = getIntent().getStringExtra("ad_placement_id");
        // A null ad, meaning nothing is held for this placement, closes the screen; only a real ad
        // is marked used.
        admobNativeAd = (AdmobNativeAd) AdManager.getInstance().getAdObject(adPlacementId);
        if (admobNativeAd == null) {
            finish();
            return;
        } else {
            AdManager.getInstance().markAdUsed(admobNativeAd);
        }
        nativeExpressAdView = admobNativeAd.getAdItem();
        // A View may have only one parent and addView throws IllegalStateException otherwise, so
        // the preloaded view is detached from wherever it was shown before.
        ViewGroup parent = (ViewGroup) nativeExpressAdView.getParent();
        if (parent != null) {
            parent.removeView(nativeExpressAdView);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        nativeAdLayout.addView(nativeExpressAdView, params);

        // Slides the ad in once it is attached.
        nativeExpressAdView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ad_view_slide_up));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_admob_native_full_layout);
        initViews();
        showNativeAds();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad held since showNativeAds; it is null when the screen closed without one.
        super.onDestroy();
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ad_native_close) {
            finish();
        }
    }

    /**
     * Empty and without a super call, so pressing back does nothing.
     */
    @Override
    public void onBackPressed() {
    }
}
