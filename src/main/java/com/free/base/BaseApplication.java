/*
 * Sets up process-wide helpers once when the app starts, in this order: the utility library's
 * context, a fresh Koin context with the app module, a main-thread handler, the certificate key
 * store provider, the P2P config worker and the ad manager. It then counts activities as they are
 * started and stopped, so isAppForeground can report whether any of them is visible. mainHandler
 * is written only in onCreate, and startedActivities is changed only there and in the lifecycle
 * callbacks.
 */
package com.free.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.koin.core.KoinApplication;
import org.koin.core.context.DefaultContextExtKt;

import com.blankj.utilcode.util.Utils;
import com.free.ads.AdManager;
import com.free.base.p2p.P2PUpdateConfigWorker;

import java.security.Security;

import org.strongswan.android.security.LocalCertificateKeyStoreProvider;

/**
 * The app's Application: sets up the context holders, Koin's modules and the IKE certificate store, and knows
 * whether one of the app's screens is in front.
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate has run; once set, it posts work to the main looper from any thread.
     */
    private static Handler mainHandler;
    /**
     * Started activities minus stopped ones; it is zero when none is visible.
     */
    private static int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that code which later calls Utils.getApp or SPUtils finds the application
        // context.
        Utils.init(this);
        // Stopping any existing Koin context first means startKoin never finds one already
        // present.
        DefaultContextExtKt.stopKoin();
        DefaultContextExtKt.startKoin(KoinApplication.Companion.init().modules(AppModulesKt.getAppModule()));
        mainHandler = new Handler(Looper.getMainLooper());
        startedActivities = 0;
        // addProvider appends the provider after the ones already installed.
        Security.addProvider(new LocalCertificateKeyStoreProvider());
        P2PUpdateConfigWorker.enqueue();
        AdManager.getInstance().init();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Android starts the incoming activity before it stops the outgoing one, so moving
                // between screens never drops the count to zero.
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isAppForeground() {
        return startedActivities > 0;
    }
}
