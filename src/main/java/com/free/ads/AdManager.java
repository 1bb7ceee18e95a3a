package com.free.ads;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobAdvanceAd;
import com.free.ads.bean.AdmobIntAd;
import com.free.ads.bean.AdmobNativeAd;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.FamilyAdsConfig;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.config.AdsConfigBean;
import com.free.ads.event.LoadAdsFailedEvent;
import com.free.ads.event.LoadAdsSuccessEvent;
import com.free.ads.listener.AdLoadListener;
import com.free.ads.service.AdsConfigUpdateWorker;
import com.google.android.gms.ads.AdRequest;

import adcallback.AdsCloseCallback;

import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's ads: the ad places of the stored ads config, the loads of their ads source after source, and
 * the loaded ad of each place. With no ads config, no place is known and the app goes on without ads.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    /**
     * The preferences key of the stored ads config JSON. Configs stored under any other key are
     * not read.
     */
    private static final String KEY_ADS_CONFIG = "key_ads_config_3";

    /**
     * volatile: refreshConfig swaps in whole new objects, so readers see the old config or the new
     * one, never a half-built map.
     */
    private volatile AdsConfigBean adsConfig = new AdsConfigBean();
    private volatile Map<String, AdPlaceBean> adPlaces = new HashMap<>();
    /**
     * Keyed by ad place id, with at most one loaded ad per place.
     */
    private final Map<String, AdObject> cachedAds = new HashMap<>();
    /**
     * Listeners wait here until their place's load ends. The list is removed before they are told,
     * so each one hears only once.
     */
    private final Map<String, List<AdLoadListener>> waitingListeners = new HashMap<>();
    /**
     * One callback per place. A second showAd for the same place replaces the first.
     */
    private final Map<String, AdsCloseCallback> closeCallbacks = new HashMap<>();
    /**
     * Set only by startAds. Until then isReady is false, even with places configured.
     */
    private boolean started;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts afresh from the stored ads config, with no ad loaded.
     */
    public void init() {
        cachedAds.clear();
        // Listeners still waiting on earlier loads are dropped without being told.
        waitingListeners.clear();
        refreshConfig();
    }

    /**
     * Starts the ads: the ads config is brought up to date in the background.
     */
    public void startAds() {
        started = true;
        // KEEP: while an update is queued or running, further calls add no second one.
        OneTimeWorkRequest request = OneTimeWorkRequest.from(AdsConfigUpdateWorker.class);
        WorkManager.getInstance().beginUniqueWork("ads_config_update", ExistingWorkPolicy.KEEP, request).enqueue();
    }

    public boolean isReady() {
        return started && !adPlaces.isEmpty();
    }

    /**
     * Reads the stored ads config into the ad places; with none stored, there are none.
     */
    public void refreshConfig() {
        String config = SPUtils.getInstance().getString(KEY_ADS_CONFIG);
        try {
            // Nothing stored gives an empty config, so no place is known and isEnabled(placeId) is
            // false for every place.
            AdsConfigBean bean = TextUtils.isEmpty(config) ? new AdsConfigBean() : JSON.parseObject(config, AdsConfigBean.class);
            // The map is built apart and swapped in only at the end, so a parse failure leaves the
            // previous config whole. A later place with the same id replaces an earlier one.
            Map<String, AdPlaceBean> places = new HashMap<>();
            for (AdPlaceBean adPlaceBean : bean.getAdPlaces()) {
                places.put(adPlaceBean.getAdPlaceID(), adPlaceBean);
            }
            adsConfig = bean;
            adPlaces = places;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDebugMode() {
        return AppUtils.isAppDebug();
    }

    public AdPlaceBean getAdPlaceBean(String placeId) {
        return adPlaces.get(placeId);
    }

    /**
     * Whether ads are shown at all: not to subscribed users.
     */
    public static boolean isEnabled() {
        // The per-place isEnabled checks this too, so a subscription turns every place off.
        return !SubscriptionHelper.isSubscribed();
    }

    /**
     * Whether the ad place is configured and on.
     */
    public boolean isEnabled(String placeId) {
        AdPlaceBean adPlaceBean = adPlaces.get(placeId);
        // adStatus 0 means off. Any other value, negative included, counts as on.
        return isEnabled() && adPlaceBean != null && adPlaceBean.getAdStatus() != 0;
    }

    /**
     * Whether the place's ad is loaded ahead and kept until it is used.
     */
    public boolean isCacheEnabled(String placeId) {
        AdPlaceBean adPlaceBean = adPlaces.get(placeId);
        return adPlaceBean != null && adPlaceBean.isCache();
    }

    public int getAdTheme() {
        return adsConfig.getAdTheme();
    }

    public int getCardBackgroundColor() {
        try {
            // A null or malformed colour string falls back to white.
            return Color.parseColor(adsConfig.getCardBackgroundColor());
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public ContentAdsBean getDefaultHomeNativeAd() {
        return adsConfig.getDefaultHomeNativeAd();
    }

    public ContentAdsBean getDefaultHomeNativeAd1() {
        return adsConfig.getDefaultHomeNativeAd1();
    }

    public FamilyAdsConfig getFamilyAdsConfig() {
        return adsConfig.getFamilyAdsConfig();
    }

    public void configureRequest(AdRequest.Builder builder) {
        if (isDebugMode()) {
            // In debug builds, the emulator is asked for test ads.
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        }
    }

    /**
     * Lets go of the kept ads whose time is over, with their media.
     */
    public void prepareMediaCache() {
        // Entries are removed through the iterator, which keeps the loop valid while they are
        // dropped.
        Iterator<AdObject> it = cachedAds.values().iterator();
        while (it.hasNext()) {
            AdObject adObject = it.next();
            if (!adObject.isAdAvailable()) {
                adObject.destroy();
                it.remove();
            }
        }
    }

    public boolean hasCachedAd(String placeId) {
        return cachedAds.containsKey(placeId);
    }

    /**
     * The loaded ad of the place; null when there is none.
     */
    public AdObject getAdObject(String placeId) {
        return cachedAds.get(placeId);
    }

    /**
     * The ad is shown: it leaves the cache and the next ad of its place is loaded ahead.
     */
    public void markAdUsed(AdObject adObject) {
        if (adObject == null) {
            return;
        }
        // The entry is removed only when it is this very object, so a newer ad already kept for
        // the place stays.
        if (cachedAds.get(adObject.getAdPlaceId()) == adObject) {
            cachedAds.remove(adObject.getAdPlaceId());
        }
        // The preload runs after the removal. Otherwise hasCachedAd would still be true and no new
        // load would start.
        preload(adObject.getAdPlaceId());
    }

    public void preload(String placeId) {
        // Preloads pass no listener, so the ad only goes into the cache.
        if (!hasCachedAd(placeId) && isCacheEnabled(placeId)) {
            loadAd(placeId, null);
        }
    }

    /**
     * Loads an ad for the place from its sources in order; the listener, if any, hears how it went.
     */
    public void loadAd(String placeId, AdLoadListener listener) {
        AdPlaceBean adPlaceBean = adPlaces.get(placeId);
        // isEnabled is false for an unknown place, so adPlaceBean is non-null whenever
        // getAdSources runs.
        if (!isEnabled(placeId) || adPlaceBean.getAdSources().isEmpty()) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        // Listeners join the list even while a load is already running, so several callers share
        // one load.
        if (listener != null) {
            List<AdLoadListener> listeners = waitingListeners.get(placeId);
            if (listeners == null) {
                listeners = new ArrayList<>();
                waitingListeners.put(placeId, listeners);
            }
            listeners.add(listener);
            listener.onLoadStart();
        }
        // The loading flag keeps one source chain per place. Later callers only wait for it.
        if (!adPlaceBean.isLoading()) {
            adPlaceBean.setLoading(true);
            loadSource(adPlaceBean, 0);
        }
    }

    private void loadSource(AdPlaceBean adPlaceBean, int index) {
        List<AdSourcesBean> sources = adPlaceBean.getAdSources();
        // A source of unknown type gives no ad object and is skipped. Example: with sources [x,
        // admob_int] and index 0, the admob_int load starts.
        for (int i = index; i < sources.size(); i++) {
            AdObject adObject = createAdObject(adPlaceBean.getAdPlaceID(), sources.get(i));
            if (adObject != null) {
                adObject.loadAd();
                // The result comes back through onAdLoaded, which ends the chain, or
                // onAdLoadFailed, which goes on with it.
                return;
            }
        }
        // Every source was tried or skipped. The flag is cleared so a later loadAd can start a
        // fresh chain.
        adPlaceBean.setLoading(false);
        EventBus.getDefault().post(new LoadAdsFailedEvent(adPlaceBean.getAdPlaceID()));
        List<AdLoadListener> listeners = waitingListeners.remove(adPlaceBean.getAdPlaceID());
        if (listeners != null) {
            for (AdLoadListener listener : listeners) {
                listener.onLoadFailed();
            }
        }
    }

    private AdObject createAdObject(String placeId, AdSourcesBean source) {
        if ("admob_native".equals(source.getAdType())) {
            return new AdmobNativeAd(placeId, source);
        } else if ("admob_advance".equals(source.getAdType())) {
            return new AdmobAdvanceAd(placeId, source);
        } else if ("admob_int".equals(source.getAdType())) {
            return new AdmobIntAd(placeId, source);
        } else if ("fb_native".equals(source.getAdType())) {
            return new FbNativeAd(placeId, source);
        }
        return null;
    }

    /**
     * An ad of the place is loaded: it is kept for the place and handed to the views that wait for it.
     */
    public void onAdLoaded(AdObject adObject) {
        // This is null when the config was refreshed since the load began. The ad is still kept
        // and handed out.
        AdPlaceBean adPlaceBean = adPlaces.get(adObject.getAdPlaceId());
        if (adPlaceBean != null) {
            adPlaceBean.setLoading(false);
        }
        // A newer ad of the place replaces the kept one.
        cachedAds.put(adObject.getAdPlaceId(), adObject);
        EventBus.getDefault().post(new LoadAdsSuccessEvent(adObject.getAdPlaceId()));
        List<AdLoadListener> listeners = waitingListeners.remove(adObject.getAdPlaceId());
        if (listeners != null) {
            for (AdLoadListener listener : listeners) {
                listener.onAdLoaded(adObject);
            }
        }
    }

    /**
     * A source of the place failed: the next one is tried.
     */
    public void onAdLoadFailed(AdObject adObject) {
        AdPlaceBean adPlaceBean = adPlaces.get(adObject.getAdPlaceId());
        if (adPlaceBean != null) {
            // Example: if the source at index 1 of 3 fails, index 2 is tried next; after the last,
            // loadSource reports failure. A source not in the list gives indexOf -1, so the chain
            // restarts at 0.
            loadSource(adPlaceBean, adPlaceBean.getAdSources().indexOf(adObject.getAdSourcesBean()) + 1);
        }
    }

    /**
     * Shows the loaded full-screen ad of the place, and tells the callback when it closes; false when
     * there is none, and the caller goes on.
     */
    public boolean showAd(String placeId, AdsCloseCallback callback) {
        AdObject adObject = getAdObject(placeId);
        // A kept ad whose time is over counts as none.
        if (adObject == null || !adObject.isAdAvailable()) {
            return false;
        }
        // The callback is stored before the show, so a close reported during showAd still finds
        // it.
        closeCallbacks.put(placeId, callback);
        return adObject.showAd();
    }

    /**
     * The full-screen ad of the place closed.
     */
    public void onAdClosed(String placeId) {
        // It is removed first, so a second close report for the place calls nobody.
        AdsCloseCallback callback = closeCallbacks.remove(placeId);
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    /** Loads the ad of every place that has none. */
    public void preloadAds() {
        for (String placeId : adPlaces.keySet()) {
            // Only places with caching on and no kept ad start a load.
            preload(placeId);
        }
    }

    /** How long the launch waits for its ad (seconds). */
    public int getLoadTimeoutSeconds() {
        AdPlaceBean adPlaceBean = adPlaces.get("app_launch_full");
        // 0 when no app_launch_full place is configured.
        return adPlaceBean != null ? adPlaceBean.getLimit() : 0;
    }
}
