package com.free.ads.service;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The remote config is fetched: its ads config is handed to the worker.
 */
class OnFetchSuccessListener implements OnSuccessListener<Void> {
    private static final String AD_PARAM_NAME = "ads_config";
    private final AdsConfigUpdateWorker worker;

    OnFetchSuccessListener(AdsConfigUpdateWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onSuccess(Void result) {
        // Fetched values are readable only after activation; without it getString returns the
        // config that was active before.
        worker.remoteConfig.activateFetched();
        String adParams = worker.remoteConfig.getString(AD_PARAM_NAME);
        worker.onAdParamLoaded(AD_PARAM_NAME, adParams, adParams);
    }
}
