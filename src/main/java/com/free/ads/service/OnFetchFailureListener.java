package com.free.ads.service;

import com.google.android.gms.tasks.OnFailureListener;

import base.core.log.Logger;

/**
 * The remote config could not be fetched: the stored ads config stays.
 */
class OnFetchFailureListener implements OnFailureListener {
    private final AdsConfigUpdateWorker worker;

    OnFetchFailureListener(AdsConfigUpdateWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onFailure(Exception e) {
        // Time since the worker's loadStartTime; nothing is retried here.
        Logger.log("ads config fetch failed after " + (System.currentTimeMillis() - worker.loadStartTime) + " ms: " + e);
    }
}
