/*
 * Embeds a small native ad for the "vpn_shouye2" placement inside a host screen, using either a
 * card layout or a plain layout chosen through arguments. showHomeNativeAd runs from onCreateView
 * and again from onResume whenever the ad was clicked or the placement's refresh interval has
 * passed. It either inflates an already-available ad after a short delay or starts a SyncAdLoader
 * to fetch one. Before a new ad is fetched, destroyNativeAd releases the current ad object and
 * stops any running loader. The root view stays hidden whenever ads are globally disabled.
 */
package com.free.ads.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.core.log.Logger;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.free.ads.AdManager;
import com.free.ads.R;
import com.free.ads.SyncAdLoader;
import com.free.ads.bean.AdObject;
import com.free.ads.listener.AdClickListener;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.report.AdEventTracker;

/**
 * 小的自然位图广告片段
 */
public class SmallNativeAdFragment extends Fragment implements AdClickListener {
    /**
     * Argument keys read back in onCreate; newInstance always writes both.
     */
    public static final String KEY_AD_THEME = "key_ad_theme";
    public static final String KEY_LAYOUT_TYPE = "key_layout_type";
    /**
     * Card layout inflates the middle-native layout whose container is a CardView tinted by
     * AdManager; the common layout uses the home-native layout.
     */
    public static final int LAYOUT_TYPE_CARD = 0;
    public static final int LAYOUT_TYPE_COMMON = 1;
    public int adTheme = 0;
    public int layoutType = LAYOUT_TYPE_CARD;
    FrameLayout adContainer;
    /**
     * Zero means no show time is recorded, which onResume treats as no timed refresh.
     */
    long lastShowNativeTime;
    View adRootView;
    AdObject nativeAdObject;
    private SyncAdLoader syncAdLoader;
    /**
     * Set by onAdClicked and cleared at the start of each showHomeNativeAd, so a click forces
     * exactly one reload on the next resume.
     */
    private boolean needRefresh;
    /**
     * Bound to the thread that constructs the fragment; doInflateAd posts through it.
     */
    private Handler handler = new Handler();
    private AdPlaceBean adPlaceBean;

    /**
     * Falls back to AdManager's current theme and the card layout.
     */
    public static SmallNativeAdFragment newInstance() {
        return newInstance(AdManager.getInstance().getAdTheme());
    }

    public static SmallNativeAdFragment newInstance(int theme) {
        return newInstance(theme, LAYOUT_TYPE_CARD);
    }

    public static SmallNativeAdFragment newInstance(int theme, int layoutType) {
        SmallNativeAdFragment fragment = new SmallNativeAdFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_AD_THEME, theme);
        bundle.putInt(KEY_LAYOUT_TYPE, layoutType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAdClicked() {
        needRefresh = true;
        Logger.log("SmallNativeAd onAdClicked needRefresh = " + needRefresh);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults of theme 0 and the card layout stay in effect.
        if (getArguments() != null) {
            adTheme = getArguments().getInt(KEY_AD_THEME);
            layoutType = getArguments().getInt(KEY_LAYOUT_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View adView;
        if (layoutType == LAYOUT_TYPE_CARD) {
            adView = inflater.inflate(R.layout.ad_fragment_middle_native_ad, container, false);
            adRootView = adView.findViewById(R.id.ad_root_view);
            adContainer = (CardView) adView.findViewById(R.id.ad_native_container);
            adContainer.setVisibility(View.GONE);
            ((CardView) adContainer).setCardBackgroundColor(AdManager.getInstance().getCardBackgroundColor());
        } else {
            adView = inflater.inflate(R.layout.ad_fragment_home_native, container, false);
            adRootView = adView.findViewById(R.id.ad_root_view);
            adContainer = adView.findViewById(R.id.ad_native_container);
            adContainer.setVisibility(View.GONE);
        }
        // Root and container both start hidden, and adRootView must be assigned here because
        // showHomeNativeAd reads it straight away.
        adRootView.setVisibility(View.GONE);
        showHomeNativeAd();
        return adView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyNativeAd();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: with an interval of 60 and the ad last shown 90 seconds ago, 90 > 60 triggers a
        // reload; a click also reloads regardless of time.
        long timeSpanByNowSec = TimeUtils.getTimeSpanByNow(lastShowNativeTime, TimeConstants.SEC);
        if ((lastShowNativeTime != 0 && timeSpanByNowSec > getHomeNativeRefreshTime()) || needRefresh) {
            showHomeNativeAd();
        }
        //获取最新的广告状态
        if (!AdManager.isEnabled()) {
            adRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the held ad object and stops any loader, so an in-flight load does not continue
     * after a replacement or teardown.
     */
    private void destroyNativeAd() {
        if (nativeAdObject != null) {
            nativeAdObject.destroy();
        }
        if (syncAdLoader != null) {
            syncAdLoader.stop();
        }
    }

    /**
     * Inflation is deferred by 300 ms on the handler rather than done inline.
     */
    final void doInflateAd() {
        handler.postDelayed(new InflateAdTask(this), 300L);
    }

    /**
     * Returns the placement's refresh interval, compared in seconds by onResume, defaulting to 60
     * when no config exists for "vpn_shouye2".
     */
    private int getHomeNativeRefreshTime() {
        AdPlaceBean adPlaceBean = AdManager.getInstance().getAdPlaceBean("vpn_shouye2");
        if (adPlaceBean != null) {
            return adPlaceBean.getInterval();
        }
        return 60;
    }

    private void loadInstantAd(AdPlaceBean adPlaceBean) {
        SyncAdLoader syncAdLoader = new SyncAdLoader(getContext(), adPlaceBean);
        syncAdLoader.setListener(new AdLoadCallback(this));
        // Keeps the instance returned by start() so destroyNativeAd can stop it later.
        this.syncAdLoader = syncAdLoader.start();
    }

    public void showHomeNativeAd() {
        // The global switch is checked before the placement switch; when it is off, the ad is
        // hidden and nothing is released or loaded.
        if (!AdManager.isEnabled()) {
            adRootView.setVisibility(View.GONE);
            return;
        }
        adPlaceBean = AdManager.getInstance().getAdPlaceBean("vpn_shouye2");
        if (AdManager.getInstance().isEnabled("vpn_shouye2")) {
            try {
                needRefresh = false;
                // The previous ad and loader are cleared before a new object is fetched, so at
                // most one ad is held at a time.
                destroyNativeAd();
                nativeAdObject = AdManager.getInstance().getAdObject("vpn_shouye2");
                //准备展示
                AdManager.getInstance().markAdUsed(nativeAdObject);
                if (nativeAdObject != null) {
                    // A ready ad is tracked and inflated, then the method returns; an unavailable
                    // or null ad falls through to an on-demand load.
                    if (nativeAdObject.isAdAvailable()) {
                        //上报广告预备状态数据
                        AdEventTracker.track(adPlaceBean.getAdPlaceID(), 2, 0, nativeAdObject.getAdSourcesBean());
                        doInflateAd();
                        return;
                    } else {
                        //上报广告预备状态数据
                        AdEventTracker.track(adPlaceBean.getAdPlaceID(), 1, 1, nativeAdObject.getAdSourcesBean());
                    }
                }
                loadInstantAd(adPlaceBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
