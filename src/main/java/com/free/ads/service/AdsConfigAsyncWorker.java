/*
 * Declares a WorkManager ListenableWorker for ad configuration whose constructor just hands the
 * context and parameters to the superclass.
 */
package com.free.ads.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * 广告配置异步工作器
 */
public class AdsConfigAsyncWorker extends ListenableWorker {
    public AdsConfigAsyncWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return null;
    }
}
