/*
 * Splash screen that starts the VPN state service and sets up the ad and connection managers, then
 * decides how long to wait before handing off to the main screen. On resume, subscribers are sent
 * on after a fixed delay, while other users wait while a launcher ad loads and an info animation
 * runs. The hand-off is a MainDelayTask posted on the application's main handler. Callbacks for
 * the ad load and the animation receive this activity.
 */
package free.vpn.unblock.proxy.securevpn.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.crashlytics.android.Crashlytics;
import com.free.ads.AdManager;
import com.free.ads.config.AdPlaceBean;
import com.free.allconnect.AllConnectManager;
import free.vpn.unblock.proxy.securevpn.allconnect.base.BaseVpnStateActivity;
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService;
import com.free.allconnect.service.LoadDataService;
import com.free.base.BaseApplication;
import com.free.base.view.AppInfoView;

import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;

import base.core.log.Logger;

import org.strongswan.android.R;

public class SplashActivity extends BaseVpnStateActivity {

    /**
     * Found in initViews; the two animation helpers skip it while it is null.
     */
    private AppInfoView appInfoView;

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    /**
     * Does nothing unless the activity is resumed, so the animation is only stopped while the
     * screen is in front.
     */
    final void endAppInfoAnim() {
        if (!isResumed) {
            return;
        }
        if (appInfoView != null) {
            appInfoView.stopAnim();
        }
    }

    /**
     * Posts on the application-wide main handler, not a view, so the task still runs if this
     * activity is paused; each call schedules one more task.
     */
    final void goMainActivity(long delayMillis) {
        Logger.log("goMainActivity");
        BaseApplication.getMainHandler().postDelayed(new MainDelayTask(this), delayMillis);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // Android refuses to start an activity from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * duration is in milliseconds and is set before the animation starts; it is ignored unless the
     * activity is resumed.
     */
    private void startAppInfoAnim(long duration) {
        if (!isResumed) {
            return;
        }
        if (appInfoView != null) {
            appInfoView.setDuration(duration);
            appInfoView.startAnim();
        }
    }

    /**
     * If AdManager is not ready, it goes to the main screen after 1000 ms. With no cached launcher
     * ad and a known ad place, it starts a load unless one is already running and animates for the
     * place's limit. Otherwise it animates for 2500 ms. Any exception falls back to the 1000 ms
     * hand-off.
     */
    private void startLoadLauncherAd() {
        try {
            if (AdManager.getInstance().isReady()) {
                AdPlaceBean adPlaceBean = AdManager.getInstance().getAdPlaceBean("vpn_qidong");
                if (!AdManager.getInstance().hasCachedAd("vpn_qidong") && adPlaceBean != null) {
                    Logger.log("缓存中无可用启动广告 adPlaceBean loading = " + adPlaceBean.isLoading() + " toString = " + adPlaceBean.getClass().getName() + "@" + Integer.toHexString(adPlaceBean.hashCode()));
                    if (!adPlaceBean.isLoading()) {
                        AdManager.getInstance().loadAd("vpn_qidong", new AdLoadCallback(this));
                    }

                    // The limit is counted in seconds, so a limit of 5 gives a 5000 ms animation.
                    // This runs even when a load was already in progress.
                    startAppInfoAnim(adPlaceBean.getLimit() * 1000);
                } else {
                    Logger.log("缓存中有可用启动广告...");
                    startAppInfoAnim(2500);
                }
            } else {
                goMainActivity(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            goMainActivity(1000);
        }
    }

    @Override
    protected void initViews() {
        appInfoView = (AppInfoView) findViewById(R.id.splash_app_info);
        appInfoView.setAnimListener(new AppInfoAnimListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started rather than only bound, so the service keeps running apart from this activity's
        // lifecycle.
        startService(new Intent(this, AllVpnStateService.class));
        super.onCreate(savedInstanceState);
        debug = false;
        AdManager.getInstance().init();
        AllConnectManager.getInstance().init();

        // A failure in startAds is logged and reported to Crashlytics but does not stop the splash
        // flow.
        try {
            AdManager.getInstance().startAds();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no network, nothing is scheduled and the splash stays on screen; the check runs
        // again on the next resume.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(R.string.no_available_network);
            return;
        }

        if (SubscriptionHelper.isSubscribed()) {
            goMainActivity(1200);
        } else {
            startLoadLauncherAd();
        }
    }

    @Override
    protected void onStatusChanged() {
        Logger.log("connectStatus = " + connectionStatus);
    }

    @Override
    protected void onVpnStateServiceConnected() {
        Logger.log("onVpnStateServiceConnected");

        // Server data is reloaded only when no VPN is up, so an active connection is not
        // disturbed.
        if (!isVpnConnected()) {
            LoadDataService.start(Utils.getApp());
            AllConnectManager.getInstance().loadState();
        }
    }
}
