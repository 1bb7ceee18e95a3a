/*
 * Refreshes the ad configuration through Firebase Remote Config as a WorkManager job, skipping the
 * fetch when a locally stored config is under two hours old. doWork checks that cache and then
 * starts an asynchronous fetch, with success and failure listeners built around this worker.
 * onAdParamLoaded takes a loaded parameter string and stores it only if it parses as an
 * AdsConfigBean. It records the cache time and install-age info, then makes AdManager refresh and
 * posts LoadAdConfigFinished. Cached values live in SPUtils under keys shared with
 * isCacheAvailable.
 */
package com.free.ads.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import base.core.log.Logger;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.free.ads.AdManager;
import com.free.ads.cache.AdCacheUtil;
import com.free.ads.config.AdsConfigBean;
import com.free.ads.event.LoadAdConfigFinished;
import com.free.ads.util.AdInstallTime;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.greenrobot.eventbus.EventBus;

public class AdsConfigUpdateWorker extends Worker {
    boolean forceRefresh;
    boolean adsLoaded;
    /**
     * Timestamp of when the remote fetch began in doWork.
     */
    long loadStartTime;
    /**
     * Kept on the worker so the fetch listeners can reach the same Remote Config instance.
     */
    FirebaseRemoteConfig remoteConfig;

    public AdsConfigUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * 广告参数已加载
     */
    final void onAdParamLoaded(String adParamName, String adParams, String remoteData) {
        Logger.log("onLoadFinished adParamName = " + adParamName + "\nadparam = " + adParams);
        /** 判断是否获取到广告参数 */
        if (!TextUtils.isEmpty(adParams) && isValidConfig(adParams)) {
            /** 缓存广告信息 */
            AdCacheUtil.save(remoteData);
            // Both the config and its timestamp must be written for isCacheAvailable to accept the
            // cache later.
            SPUtils.getInstance().put("key_ads_config_3", adParams);
            // 缓存时间
            SPUtils.getInstance().put("key_ads_config_cache_time_3", System.currentTimeMillis());
            /** 保存广告参数信息 */
            saveAdParamInfo(adParamName);
            /** 刷新广告配置 */
            AdManager.getInstance().refreshConfig();
            /** 广告配置加载完成事件 */
            EventBus.getDefault().post(new LoadAdConfigFinished());
        }
    }

    /**
     * 判断广告配置是否有效
     */
    private boolean isValidConfig(String adConfig) {
        boolean result = false;
        try {
            // A parse exception and a null parse result both make the config invalid.
            AdsConfigBean adsConfigBean = JSON.parseObject(adConfig, AdsConfigBean.class);
            result = null != adsConfigBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存广告参数信息
     */
    private void saveAdParamInfo(String adParamName) {
        SPUtils.getInstance().put("key_ad_param_name_3", adParamName);
        // Stores the install time and the whole days elapsed since it, along with a flag showing
        // this config came from the network.
        SPUtils.getInstance().put("key_load_ads_install_time_3", AdInstallTime.getInstallTime());
        SPUtils.getInstance().put("key_load_ads_install_days_3", TimeUtils.getTimeSpanByNow(AdInstallTime.getInstallTime(), TimeConstants.DAY));
        SPUtils.getInstance().put("key_load_ads_from_network_3", true);
    }

    /**
     * 判断是否有缓存
     */
    private boolean isCacheAvailable() {
        // Debug builds never use the cache, so each debug run fetches again.
        if(AppUtils.isAppDebug()) {
            return false;
        }
        long cacheTimeMillis = SPUtils.getInstance().getLong("key_ads_config_cache_time_3", -1);
        String adsConfigData = SPUtils.getInstance().getString("key_ads_config_3");
        // abs keeps a clock set backwards from making a future timestamp look fresh; example:
        // cached 30 minutes ago gives 1800000 ms ≤ 7200000 ms (two hours), so the cache is used,
        // and the log rounds 1800000 / 60 / 1000 to 30 min.
        long cachedMillis = Math.abs(TimeUtils.getTimeSpanByNow(cacheTimeMillis, TimeConstants.MSEC));
        boolean isWithinCacheTime = cachedMillis <= 7200000L;
        // The default of -1 marks "never cached", so a missing timestamp always counts as
        // unavailable.
        if (!TextUtils.isEmpty(adsConfigData) && cacheTimeMillis != -1 && isWithinCacheTime) {
            Logger.log("adsConfig cache available..." + "startCacheTime = " + cacheTimeMillis + (cacheTimeMillis > 0 ? (" cachedTime = " + Math.round(1.0D * cachedMillis / 60 / 1000) + "min") : ""));
            return true;
        } else {
            Logger.log("adsConfig cache unavailable... " + "startCacheTime = " + cacheTimeMillis + (cacheTimeMillis > 0 ? (" cachedTime = " + Math.round(1.0D * cachedMillis / 60 / 1000) + "min") : ""));
            return false;
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        //判断是否有缓存
        if(isCacheAvailable()) {
            return Result.success();
        }
        loadStartTime = System.currentTimeMillis();
        Logger.log("开始加载firebase广告远程配置");
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // Developer mode follows AdManager's debug flag.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(AdManager.getInstance().isDebugMode()).build();
            remoteConfig.setConfigSettings(configSettings);
            // The argument is Firebase's cache expiration in seconds, 7200 s, which matches the
            // two-hour local cache window.
            remoteConfig.fetch(7200L).addOnSuccessListener(new OnFetchSuccessListener(this)).addOnFailureListener(new OnFetchFailureListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success is returned as soon as the fetch is started, even if it failed to start, because
        // the outcome arrives later through the listeners.
        return Result.success();
    }
}
