/*
 * Runs the launch screen. It waits for the consent result and initialises the Mobile Ads SDK when
 * privacy is accepted. It then loads or reuses the launch ad while a progress animator counts
 * down, and routes to the privacy policy, the main screen or the launch ad. The animator acts as a
 * timer: its end callback calls goMainActivityDelayed, and launch ad load events end it early
 * through skipSplashAnimation. Most steps check isResumed, so a screen that is not resumed drops
 * them, and with the force-foreground extra openMainScreen does nothing.
 */
package com.free.vpn.screens.main;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import adcallback.AdsCloseCallback;
import adsinit.AdsViewModel;
import com.free.ads.AdManager;
import adspolicy.AdsPolicy;
import anim.AppInfoAnimator;
import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;
import consent.ConsentViewModel;
import core.AppState;
import base.core.log.Logger;
import free.vpn.unblock.proxy.securevpn.R;
import com.free.allconnect.AllConnectManager;
import free.vpn.unblock.proxy.securevpn.allconnect.base.BaseVpnStateActivity;

import com.free.ads.event.LoadAdsFailedEvent;
import com.free.ads.event.LoadAdsSuccessEvent;
import com.free.allconnect.service.LoadDataService;
import com.google.android.gms.ads.MobileAds;

import kotlin.Lazy;
import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.BarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseVpnStateActivity {
    /**
     * Main-thread handler for the delayed routeAfterLaunch call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ValueAnimator progressAnimator;
    /**
     * True only while a fresh launch ad load is pending; the load events act only when it is set
     * and clear it, so just the first event ends the countdown.
     */
    private boolean waitingForLaunchAd;
    private final Lazy<ConsentViewModel> consentViewModel = KoinJavaComponent.inject(ConsentViewModel.class);
    private final Lazy<AdsViewModel> adsViewModel = KoinJavaComponent.inject(AdsViewModel.class);
    private View appInfoLayout;
    private View appInfoContainer;

    /**
     * When true, openMainScreen does nothing, so each route that would open the main screen only
     * finishes this one.
     */
    private boolean forceForegroundLaunch = false;

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    @Override
    protected void initViews() {
        // Top padding equal to the status bar height keeps content below the transparent status
        // bar requested in onCreate.
        View rootView = findViewById(R.id.rootView);
        rootView.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);

        appInfoLayout = findViewById(R.id.appInfoLayout);
        appInfoContainer = findViewById(R.id.appInfoContainer);
    }

    @Override
    protected void onStatusChanged() {
        Logger.log("connectStatus = " + connectionStatus);
    }

    /**
     * Runs only when the VPN is not connected: it loads connection state, starts LoadDataService
     * and starts ads; with a connected VPN none of this runs here.
     */
    @Override
    protected void onVpnStateServiceConnected() {
        Logger.log("onVpnStateServiceConnected");

        if (!isVpnConnected()) {
            AllConnectManager.getInstance().loadState();

            LoadDataService.start(Utils.getApp());

            AdManager.getInstance().startAds();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        forceForegroundLaunch = getIntent().getBooleanExtra("key_is_force_app_foreground_launch", false);

        setShowTransparentStatusBar(true);
        super.onCreate(savedInstanceState);
        debug = false;
        AllConnectManager.getInstance().init();
        EventBus.getDefault().register(this);
        observeConsent();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, which Android requires when an
     * activity is started from outside an activity.
     */
    public static void start(Context context, boolean isForegroundLaunch) {
        Intent intent = new Intent(context, SplashActivity.class)
                .putExtra("key_is_force_app_foreground_launch", isForegroundLaunch);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadAdsSuccessEvent event) {
        if (TextUtils.equals(event.getAdPlaceId(), "app_launch_full") && waitingForLaunchAd) {
            waitingForLaunchAd = false;
            skipSplashAnimation();
        }
    }

    /**
     * Posting defers the padding until appInfoContainer has been laid out, so getWidth returns its
     * measured width instead of 0.
     */
    private void postAppInfoPadding(long duration) {
        appInfoContainer.post(() -> updateAppInfoLayout(duration));
    }

    /**
     * The long is cast to int milliseconds; if the screen is not resumed nothing starts, so no
     * animator end will route onward.
     */
    private void startProgress(long progressTime) {
        if (isResumed) {
            startProgressAnimation((int) progressTime);
        }
    }

    private void openMainScreen(Context context, String extraKey) {
        if(!forceForegroundLaunch){
            if (extraKey != null) {
                MainActivity.start(context, extraKey);
            }else{
                MainActivity.start(context);
            }
        }
    }

    /**
     * Ending a started animator fires onAnimationEnd and so the 1200 ms delayed route; with no
     * started animator it routes with no delay.
     */
    private void skipSplashAnimation() {
        if (isResumed) {
            if (progressAnimator != null && progressAnimator.isStarted()) {
                progressAnimator.end();
            } else {
                goMainActivityDelayed(0);
            }
        }
    }

    /**
     * shouldSkipSplash bypasses the resume check and opens the main screen at once; otherwise
     * routeAfterLaunch runs after delay ms, but only if the screen is resumed at call time.
     */
    private void goMainActivityDelayed(long delay) {
        if (AppState.shouldSkipSplash()) {
            openMainScreen(this, null);
            finish();
            return;
        }

        if (isResumed) {
            Logger.log("goMainActivity");

            handler.postDelayed(this::routeAfterLaunch, delay);
        }
    }

    /**
     * With a cached launch ad and no pending reset, the countdown is a fixed 2000 ms and the next
     * screen's placements are preloaded: the disconnect ones while the VPN is up, the home and
     * connection ones while it is down. Otherwise all ads are preloaded and the countdown lasts
     * the load timeout, for example 8 s gives 8000 ms, unless a launch ad event ends it first.
     */
    private void loadLaunchAds() {
        if (AdManager.getInstance().hasCachedAd("app_launch_full") && !AppState.needResetAds) {
            startProgress(2 * 1000);
            if (isVpnConnected()) {
                if (!AdManager.getInstance().hasCachedAd("vpn_disconnect_confirmation_banner_native")) {
                    AdManager.getInstance().preload("vpn_disconnect_confirmation_banner_native");
                }
                if (!AdManager.getInstance().hasCachedAd("vpn_disconnection_status_full")) {
                    AdManager.getInstance().preload("vpn_disconnection_status_full");
                }
                if (!AdManager.getInstance().hasCachedAd("connect_report_banner_native")) {
                    AdManager.getInstance().preload("connect_report_banner_native");
                }
            } else {
                if (!AdManager.getInstance().hasCachedAd("home_banner_native")) {
                    AdManager.getInstance().preload("home_banner_native");
                }
                if (!AdManager.getInstance().hasCachedAd("vpn_connection_status_full")) {
                    AdManager.getInstance().preload("vpn_connection_status_full");
                }
            }
        } else {
            // Cleared so a later pass can take the cached-ad branch once the launch ad is cached.
            AppState.needResetAds = false;
            waitingForLaunchAd = true;
            AdManager.getInstance().preloadAds();
            startProgress(AdManager.getInstance().getLoadTimeoutSeconds() * 1000L);
        }
    }


    /**
     * The LiveData observer is tied to this activity's lifecycle, so onConsentChanged runs only
     * while the screen is started.
     */
    private void observeConsent() {
        consentViewModel.getValue().getConsentResult().observe(this, this::onConsentChanged);
    }

    /**
     * Checks in order: without privacy acceptance it opens the privacy policy screen, records
     * state 1 and finishes; subscribers go straight to the main screen; everyone else gets the
     * launch ad. The main screen then opens from onAdClosed only if AdsPolicy allows it, and at
     * once if showAd returns false.
     */
    private void routeAfterLaunch() {
        if (isResumed) {
            if (!AppState.isPrivacyAccepted()) {
                PrivacyPolicyActivity.start(this);
                AppState.setPrivacyPolicyState(1);
                finish();
                return;
            }

            if (SubscriptionHelper.isSubscribed()) {
                openMainScreen(this, null);
                finish();
                return;
            }

            boolean shown = AdManager.getInstance().showAd("app_launch_full",
                    new AdsCloseCallback() {
                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdClosed() {
                            if (AdsPolicy.isMainOnAdCloseEnabled()) {
                                openMainScreen(SplashActivity.this, "key_start_from_ads_close");
                                finish();
                            }
                        }
                    });
            if (!shown) {
                openMainScreen(this, null);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        consentViewModel.getValue().onScreenResumed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        consentViewModel.getValue().onScreenStopped();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadAdsFailedEvent event) {
        if (TextUtils.equals(event.getAdPlaceId(), "app_launch_full") && waitingForLaunchAd) {
            waitingForLaunchAd = false;
            skipSplashAnimation();
        }
    }

    /**
     * Subscribers skip ad setup and route at once. With privacy accepted, the SDK is initialised
     * and the flow continues in onMobileAdsInitialised. Otherwise routing waits 1200 ms and
     * routeAfterLaunch then opens the privacy policy.
     */
    private void onConsentChanged(Boolean resultOk) {
        if (SubscriptionHelper.isSubscribed()) {
            skipSplashAnimation();
            return;
        }
        if (AppState.isPrivacyAccepted()) {
            adsViewModel.getValue().initMobileAds(this, this::onMobileAdsInitialised);
        } else {
            goMainActivityDelayed(1200);
        }
    }

    /**
     * Returns Unit because it is passed as a Kotlin function callback; with ads disabled it routes
     * after 1200 ms without any countdown.
     */
    private Unit onMobileAdsInitialised() {
        Logger.log("onMobileAdsInitialised called");
        if (AdManager.isEnabled()) {
            configureMobileAds();
            loadLaunchAds();
        } else {
            Logger.log("onMobileAdsInitialised Ads are disabled");
            if (isResumed) {
                Logger.log("onMobileAdsInitialised Opening MainActivity");
                goMainActivityDelayed(1200);
            }
        }
        return Unit.INSTANCE;
    }

    // applies the ad sound setting and resets cached ads when requested
    private void configureMobileAds() {
        boolean muted = AppState.isAdSoundMuted();
        MobileAds.setAppMuted(muted);
        // Volume is set only when sound is not muted; 0.1F is a tenth of full app volume on the 0
        // to 1 scale.
        if (!muted) {
            MobileAds.setAppVolume(0.1F);
        }
        if (AppState.needResetAds) {
            AdManager.getInstance().init();
        }
    }

    /**
     * Centres the container with equal side padding, for example a 1080 px screen and a 600 px
     * container give 240 px on each side, then animates the app info over duration ms.
     */
    private void updateAppInfoLayout(long duration) {
        int offset = (int) ((ScreenUtils.getScreenWidth() - appInfoContainer.getWidth()) / 2F);
        appInfoContainer.setPadding(offset, 0, offset, 0);
        AppInfoAnimator.animate(appInfoLayout, duration);
    }

    /**
     * Counts from duration down to 0 over duration ms, and only the end callback acts: it routes
     * after 1200 ms if the screen is still resumed. The app info animation gets 60% of the time,
     * so 2000 ms gives 1200 ms.
     */
    public void startProgressAnimation(final int duration) {
        progressAnimator = ValueAnimator.ofInt(duration, 0);
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.log("onAnimationEnd");
                if (isResumed)
                    goMainActivityDelayed(1200);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.setDuration(duration);
        progressAnimator.start();
        postAppInfoPadding((int) (duration * 0.6F));
    }
}
