/*
 * Shows one native ad for the "vpn_shouye2" place and reloads it when the fragment resumes after
 * the place's interval has passed. showHomeNativeAd releases the previous ad and any earlier
 * loader, then either renders a cached AdObject at once or starts a SyncAdLoader that renders on
 * success. Both paths record lastShowNativeTime, which onResume compares against
 * getHomeNativeRefreshTime. onDestroy releases the ad and stops the loader.
 */
package com.free.ads.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.free.ads.AdManager;
import com.free.ads.SyncAdLoader;
import com.free.ads.R;
import com.free.ads.listener.AdLoadListener;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.render.AdRenderer;
import com.orhanobut.logger.Logger;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NativeBannerAdFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NativeBannerAdFragment extends Fragment {

    public final static String AD_THEME = "ad_theme";

    private AdPlaceBean adPlaceBean;
    private int  adTheme=0;
    private AdObject nativeAdObject;
    private FrameLayout adContainer;
    private SyncAdLoader noCacheSyncAdLoader;
    /**
     * Milliseconds of the last successful render; 0 means nothing has been shown yet, which turns
     * the refresh check off.
     */
    private long lastShowNativeTime;
    /**
     * 刷新广告
     */
    private int getHomeNativeRefreshTime() {
        // Interval in seconds from the place config, or 30 when there is no config.
        AdPlaceBean adPlaceBean = AdManager.getInstance().getAdPlaceBean("vpn_shouye2");
        return adPlaceBean != null ? adPlaceBean.getInterval() : 30;
    }
    /**
     * 释放广告数据
     */
    private void destroyNativeAd() {
        if (nativeAdObject != null) {
            nativeAdObject.destroy();
        }
        if (noCacheSyncAdLoader != null) {
            noCacheSyncAdLoader.stop();
        }
    }


    public static NativeBannerAdFragment newInstance() {
        // Uses AdManager's current theme.
        return newInstance(AdManager.getInstance().getAdTheme());
    }

    public static NativeBannerAdFragment newInstance(int adTheme) {
        NativeBannerAdFragment fragment = new NativeBannerAdFragment();
        Bundle args = new Bundle();
        args.putInt(AD_THEME, adTheme);
        fragment.setArguments(args);
        return fragment;
    }

    public NativeBannerAdFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
           // Passed to AdRenderer on both render paths.
           adTheme = getArguments().getInt(AD_THEME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.ad_fragment_native_banner, container, false);
        adContainer = (FrameLayout) rootView.findViewById(R.id.ad_native_container);
        adContainer.setVisibility(View.GONE);
        showHomeNativeAd();
        return rootView;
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
        // With an interval of 30 and a last render 45 seconds ago, 45 > 30, so the ad reloads; at
        // exactly 30 seconds it does not.
        if (lastShowNativeTime != 0 && TimeUtils.getTimeSpanByNow(lastShowNativeTime, ConstUtils.TimeUnit.SEC) > getHomeNativeRefreshTime()) {
            Logger.d("展示时间超时，刷新首页原生广告...");
            showHomeNativeAd();
        }
    }
    public void showHomeNativeAd() {
        adPlaceBean = AdManager.getInstance().getAdPlaceBean("vpn_shouye2");
        if (adPlaceBean != null && adPlaceBean.getAdStatus() != 0) {
            try {
                // Releases the previous ad and stops any earlier loader before the fields are
                // overwritten, since neither could be reached afterwards.
                destroyNativeAd();
                nativeAdObject = AdManager.getInstance().getAdObject("vpn_shouye2");
                AdManager.getInstance().markAdUsed(nativeAdObject);
                // Uses the cached ad only if one exists and caching is on for the place; otherwise
                // it starts a fresh load.
                if (nativeAdObject != null && AdManager.getInstance().isCacheEnabled("vpn_shouye2")) {
                    AdRenderer.render(nativeAdObject, adContainer, adTheme);
                    lastShowNativeTime = System.currentTimeMillis();
                } else {
                    noCacheSyncAdLoader = new SyncAdLoader(getContext(), adPlaceBean).setListener(
                            new AdLoadListener() {
                                @Override
                                public void onLoadStart() {

                                }

                                @Override
                                public void onAdLoaded(AdObject adObject) {
                                    nativeAdObject = adObject;
                                    AdRenderer.render(nativeAdObject, adContainer, adTheme);
                                    // Set only on success, so after onLoadFailed the previous
                                    // timestamp stays and a later resume can try again.
                                    lastShowNativeTime = System.currentTimeMillis();
                                }

                                @Override
                                public void onLoadFailed() {

                                }
                            }
                    ).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
