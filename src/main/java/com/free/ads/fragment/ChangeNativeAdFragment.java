/*
 * Shows one native ad for the "vpn_shouye2" place inside a FrameLayout that starts hidden. When
 * the view is created, showHomeNativeAd reads the place config, and if the place is enabled it
 * either renders a cached AdObject from AdManager at once or starts a SyncAdLoader whose callback
 * renders the loaded ad later. The shown ad and the loader are kept in fields so onDestroy can
 * release the ad and stop an unfinished load.
 */
package com.free.ads.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.free.ads.AdManager;
import com.free.ads.SyncAdLoader;
import com.free.ads.R;
import com.free.ads.listener.AdLoadListener;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.render.AdRenderer;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChangeNativeAdFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChangeNativeAdFragment extends Fragment {

    private AdPlaceBean adPlaceBean;
    /**
     * Ad currently shown, set either from the cache or by the loader callback.
     */
    private AdObject nativeAdObject;
    private FrameLayout adContainer;
    /**
     * Created only when no cached ad is used, and kept so a pending load can be stopped.
     */
    private SyncAdLoader noCacheSyncAdLoader;

    /**
     * 释放广告数据
     */
    private void destroyNativeAd() {
        // Each field may still be null, depending on which path showHomeNativeAd took or whether
        // the place was disabled.
        if (nativeAdObject != null) {
            nativeAdObject.destroy();
        }
        if (noCacheSyncAdLoader != null) {
            noCacheSyncAdLoader.stop();
        }
    }


    /**
     * Creates the fragment with an empty argument Bundle; rendering in this class always passes
     * theme 0.
     */
    public static ChangeNativeAdFragment newInstance(int adTheme) {
        ChangeNativeAdFragment fragment = new ChangeNativeAdFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ChangeNativeAdFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.ad_fragment_native_banner, container, false);
        adContainer = (FrameLayout) rootView.findViewById(R.id.ad_native_container);
        // Starts hidden; this class never sets it visible itself.
        adContainer.setVisibility(View.GONE);
        // Called after adContainer is assigned, because both render paths write into it.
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
    }
    public void showHomeNativeAd() {
        adPlaceBean = AdManager.getInstance().getAdPlaceBean("vpn_shouye2");
        // A status of 0 means the place is off, so nothing is fetched and the container stays
        // hidden.
        if (adPlaceBean != null && adPlaceBean.getAdStatus() != 0) {
            try {
                nativeAdObject = AdManager.getInstance().getAdObject("vpn_shouye2");
                AdManager.getInstance().markAdUsed(nativeAdObject);
                // Cache enabled but getAdObject returning null still goes to the loader.
                if (AdManager.getInstance().isCacheEnabled("vpn_shouye2") && nativeAdObject != null) {
                    AdRenderer.render(nativeAdObject, adContainer, 0);
                } else {
                    // setListener returns the loader, so the same object is started and stored.
                    noCacheSyncAdLoader = new SyncAdLoader(getContext(), adPlaceBean).setListener(
                            new AdLoadListener() {
                                @Override
                                public void onLoadStart() {

                                }

                                @Override
                                public void onAdLoaded(AdObject adObject) {
                                    nativeAdObject = adObject;
                                    AdRenderer.render(nativeAdObject, adContainer, 0);
                                }

                                @Override
                                public void onLoadFailed() {

                                }
                            }
                    ).start();
                }
            } catch (Exception e) {
                // Failures are only logged.
                e.printStackTrace();
            }
        }
    }
}
