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
import adsmanager.AdsManager;
import adspolicy.AdsPolicy;
import anim.AppInfoAnimator;
import billing.PremiumState;
import consent.ConsentViewModel;
import core.AppState;
import debug.DebugLog;
import free.vpn.unblock.proxy.securevpn.R;
import servers.ServerManager;
import vpnbase.BaseActivity;

import com.free.ads.event.LoadAdsFailedEvent;
import com.free.ads.event.LoadAdsSuccessEvent;
import com.free.allconnect.service.LoadDataService;
import com.google.android.gms.ads.MobileAds;

import kotlin.Lazy;
import kotlin.Unit;

import util.AppContext;
import util.ScreenUtils;
import util.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {
    private Handler handler = new Handler(Looper.getMainLooper());
    private ValueAnimator progressAnimator;
    private boolean waitingForLaunchAd;
    private final Lazy<ConsentViewModel> consentViewModel = sg.a_2.b(this, ConsentViewModel.class);
    private final Lazy<AdsViewModel> adsManagerLazy = sh.a_2.c(AdsViewModel.class);
    private View appInfoLayout;
    private View appInfoContainer;

    private boolean forceForegroundLaunch = false;

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    @Override
    protected void initViews() {
        View rootView = findViewById(R.id.rootView);
        rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);

        appInfoLayout = findViewById(R.id.appInfoLayout);
        appInfoContainer = findViewById(R.id.appInfoContainer);
    }

    @Override
    protected void onConnectionStatusChanged() {
        DebugLog.log("connectStatus = " + connectionStatus);
    }

    @Override
    protected void onVpnStateServiceConnected() {
        DebugLog.log("onVpnStateServiceConnected");

        if (!isVpnConnected()) {
            ServerManager.getInstance().refreshServers();

            LoadDataService.start(AppContext.get());

            AdsManager.getInstance().updateAdsConfig();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        forceForegroundLaunch = getIntent().getBooleanExtra("key_is_force_app_foreground_launch", false);

        setFullScreenMode(true);
        super.onCreate(savedInstanceState);
        handleVpnState = false;
        ServerManager.getInstance().initialize();
        EventBus.getDefault().register(this);
        observeAdsState();
    }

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

    private void postAppInfoPadding(long delay) {
        appInfoContainer.post(() -> updateAppInfoLayout(delay));
    }

    private void startProgress(long progressTime) {
        if (isActive) {
            startProgressAnimation((int) progressTime);
        }
    }

    private void openMainScreen(Context context, String ad) {
        if(!forceForegroundLaunch){
            if (ad != null) {
                MainActivity.start(context, ad);
            }else{
                MainActivity.start(context);
            }
        }
    }

    private void skipSplashAnimation() {
        if (isActive) {
            if (progressAnimator != null && progressAnimator.isStarted()) {
                progressAnimator.end();
            } else {
                goMainActivityDelayed(0);
            }
        }
    }

    private void goMainActivityDelayed(long delay) {
        if (AppState.shouldSkipSplash()) {
            openMainScreenDirect();
            return;
        }

        if (isActive) {
            DebugLog.log("goMainActivity");

            handler.postDelayed(this::routeAfterLaunch, delay);
        }
    }

    private void loadLaunchAds() {
        if (AdsManager.getInstance().findCachedAd("app_launch_full") != null && !AppState.needResetAds) {
            startProgress(2 * 1000);
            if (isVpnConnected()) {
                if (AdsManager.getInstance().findCachedAd("vpn_disconnect_confirmation_banner_native") == null) {
                    AdsManager.getInstance().loadAd("vpn_disconnect_confirmation_banner_native");
                }
                if (AdsManager.getInstance().findCachedAd("vpn_disconnection_status_full") == null) {
                    AdsManager.getInstance().loadAd("vpn_disconnection_status_full");
                }
                if (AdsManager.getInstance().findCachedAd("connect_report_banner_native") == null) {
                    AdsManager.getInstance().loadAd("connect_report_banner_native");
                }
            } else {
                if (AdsManager.getInstance().findCachedAd("home_banner_native") == null) {
                    AdsManager.getInstance().loadAd("home_banner_native");
                }
                if (AdsManager.getInstance().findCachedAd("vpn_connection_status_full") == null) {
                    AdsManager.getInstance().loadAd("vpn_connection_status_full");
                }
            }
        } else {
            AppState.needResetAds = false;
            AdsManager.getInstance().preloadAds();
            startProgress(AdsManager.getInstance().getLoadTimeoutSeconds() * 1000L);
        }
    }


    private void observeAdsState() {
        consentViewModel.getValue().getConsentResult().observe(this, this::onConsentChanged);
    }

    private void routeAfterLaunch() {
        if (isActive) {
            if (!AppState.isPrivacyAccepted()) {
                PrivacyPolicyActivity.start(this);
                AppState.setPrivacyPolicyState(1);
                finish();
                return;
            }

            if (PremiumState.INSTANCE.isPremium()) {
                openMainScreen(this, null);
                finish();
                return;
            }

            boolean shown = AdsManager.getInstance().showAd("app_launch_full",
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

    private void onConsentChanged(Boolean resultOk) {
        if (PremiumState.INSTANCE.isPremium()) {
            skipSplashAnimation();
            return;
        }
        if (AppState.isPrivacyAccepted()) {
            adsManagerLazy.getValue().initMobileAds(this, this::onMobileAdsInitialised);
        } else {
            goMainActivityDelayed(1200);
        }
    }

    private Unit onMobileAdsInitialised() {
        bi.a_2.h("vpndebug").i("onMobileAdsInitialised called");
        if (AdsManager.isAdsEnabled()) {
            configureMobileAds();
            loadLaunchAds();
        } else {
            bi.a_2.h("vpndebug").i("onMobileAdsInitialised Ads are disabled");
            if (isActive) {
                bi.a_2.h("vpndebug").i("onMobileAdsInitialised Opening MainActivity");
                goMainActivityDelayed(1200);
            }
        }
        return Unit.INSTANCE;
    }

    // applies the ad sound setting and resets cached ads when requested
    private void configureMobileAds() {
        boolean muted = AppState.isAdSoundMuted();
        MobileAds.setAppMuted(muted);
        if (!muted) {
            MobileAds.setAppVolume(0.1F);
        }
        if (AppState.needResetAds) {
            AdsManager.getInstance().resetAds();
        }
    }

    private void updateAppInfoLayout(long duration) {
        int offset = (int) ((ScreenUtils.getScreenWidth() - appInfoContainer.getWidth()) / 2F);
        appInfoContainer.setPadding(offset, 0, offset, 0);
        AppInfoAnimator.animate(appInfoLayout, duration);
    }

    public void startProgressAnimation(final int duration) {
        progressAnimator = ValueAnimator.ofInt(duration, 0);
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DebugLog.log("onAnimationEnd");
                if (isActive)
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
