/*
 * Shows one native ad for the "vpn_change" ad place inside an inflated container that starts
 * hidden. Calling load() checks the ad switch, the subscription state and the place's status, then
 * either renders an ad object taken from AdManager or starts a SyncAdLoader for the place. The
 * view keeps that ad object and loader so that detaching from the window can destroy the ad and
 * stop the loader.
 */
package com.free.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.orhanobut.logger.Logger;

import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;
import com.free.ads.R;
import com.free.ads.AdManager;
import com.free.ads.SyncAdLoader;
import com.free.ads.listener.AdClickListener;
import com.free.ads.bean.AdObject;
import com.free.ads.render.AdRenderer;
import com.free.ads.config.AdPlaceBean;

public class ChangeNativeAdView extends FrameLayout implements AdClickListener {

    FrameLayout adContainer;
    private SyncAdLoader adLoader;
    int adTheme;
    /**
     * Reset to false at each load attempt that passes the early checks and set to true by
     * onAdClicked; public so owners can read whether the shown ad was clicked.
     */
    public boolean adClicked;
    private AdPlaceBean adPlace;

    public ChangeNativeAdView(Context context) {
        super(context);
        setupViews(context);
    }

    public ChangeNativeAdView(Context context, int adTheme) {
        super(context);
        this.adTheme = adTheme;
        setupViews(context);
    }

    public ChangeNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ChangeNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both fields stay null when loadAd returned early, hence the checks.
        if (nativeAdObject != null) {
            nativeAdObject.destroy();
        }
        if (adLoader != null) {
            adLoader.stop();
        }
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_fragment_change_native, this);
        adContainer = (FrameLayout) findViewById(R.id.ad_native_container);
        // Hidden here; nothing in this class makes the container visible again.
        adContainer.setVisibility(GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void load() {
        loadAd();
    }


    private void loadAd() {
        // Each early return leaves nativeAdObject, adLoader and adClicked as they were.
        if (!AdManager.isEnabled()) {
            return;
        }

        if (SubscriptionHelper.isSubscribed()) {
            return;
        }

        Logger.d("开始加载切换服务器广告...");
        adPlace = AdManager.getInstance().getAdPlaceBean("vpn_change");
        // An ad status of 0 turns this place off.
        if (adPlace == null || adPlace.getAdStatus() == 0) {
            return;
        }

        try {
            adClicked = false;
            nativeAdObject = AdManager.getInstance().getAdObject("vpn_change");
            // Runs before the null check, with whatever getAdObject returned.
            AdManager.getInstance().markAdUsed(nativeAdObject);
            Logger.d("nativeAdObject = " + nativeAdObject + " adTheme = "+adTheme);
            // A ready ad is rendered at once with the current theme, and this view becomes its
            // click listener. Otherwise a loader is started and the handle it returns is kept so
            // onDetachedFromWindow can stop it.
            if (nativeAdObject != null) {
                AdRenderer.render(nativeAdObject, adContainer,adTheme);
                nativeAdObject.setAdClickCallback(this);
            } else {
                // no cached ad available, load one for this place
                SyncAdLoader syncAdLoader = new SyncAdLoader(getContext(), adPlace);
                syncAdLoader.setListener(new AdLoadCallback(this));
                adLoader = syncAdLoader.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad currently held by this view; onDetachedFromWindow destroys it.
     */
    AdObject nativeAdObject;


    @Override
    public void onAdClicked() {
        adClicked = true;
    }
}
