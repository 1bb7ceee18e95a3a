/*
 * Splash screen that starts the VPN state service, initialises ads, billing and a P2P config
 * worker, then sends the user on to the next screen. Each resume first checks network connectivity
 * and stops there with a toast if there is none. Unsubscribed users see a 1.5-second app info
 * animation, and its end callback triggers navigation; subscribed users are sent on at once.
 * Navigation happens only while the activity is resumed.
 */
package free.vpn.unblock.proxy.securevpn.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import free.vpn.unblock.proxy.securevpn.allconnect.base.BaseVpnStateActivity;
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService;
import com.free.allconnect.service.LoadDataService;
import com.free.base.gdpr.PrivacyActivity;
import com.free.base.guide.GuideActivity;
import com.free.base.p2p.P2PUpdateConfigWorker;
import com.free.ads.AdManager;
import com.free.allconnect.AllConnectManager;
import com.free.base.view.AppInfoView;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.iab.BillingManager;
import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;
import free.vpn.unblock.proxy.securevpn.main.MainActivity;

public class SplashActivity extends BaseVpnStateActivity {

    private AppInfoView appInfoView;

    public SplashActivity() {
        super(R.layout.activity_splash_v2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startService(new Intent(this, AllVpnStateService.class));

        super.onCreate(savedInstanceState);
        debug = false;

        AdManager.getInstance().init();

        P2PUpdateConfigWorker.enqueue();

        // A billing init failure is caught and printed, so it cannot abort the rest of onCreate.
        try {
            // 初始化支付
            BillingManager.getInstance().init(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkConsentEveryLaunch();
    }

    @Override
    protected void initViews() {
        appInfoView = (AppInfoView) findViewById(R.id.appInfoView);
        appInfoView.setAnimListener(new AppInfoView.AnimListener() {
            @Override
            public void onAnimEnd() {
                // The animation can end after the activity has paused, so navigation is skipped
                // then; the next onResume starts the countdown again.
                Logger.d("onAnimEnd isResumed = " + isResumed);
                if (isResumed) {
                    goMainActivity();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning early means no countdown or navigation happens until a later resume finds a
        // network.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(R.string.no_available_network);
            return;
        }

        if (!SubscriptionHelper.isSubscribed()) {
            startAppInfoCountdown();
        } else {
            goMainActivity();
        }
    }

    @Override
    protected void onVpnStateServiceConnected() {
        Logger.d("onVpnStateServiceConnected");
        // Data loading, ads and connection state loading start only when no VPN is connected at
        // the moment the service is reported connected.
        if (!isVpnConnected()) {
            LoadDataService.start(Utils.getApp());
            AdManager.getInstance().startAds();
            AllConnectManager.getInstance().loadState();
        }
    }

    @Override
    protected void onStatusChanged() {
        Logger.d("connectStatus = " + connectionStatus);
    }

    /**
     * The duration is fixed at 1500 ms; nothing runs if the view was not found or the activity is
     * not resumed.
     */
    private void startAppInfoCountdown() {
        if (isResumed && appInfoView != null) {
            appInfoView.setDuration(1500);
            appInfoView.startAnim();
        }
    }

    /**
     * Same guard as the countdown, but with a caller-chosen duration.
     */
    private void startAppInfoAnim(long duration) {
        if (isResumed && appInfoView != null) {
            appInfoView.setDuration(duration);
            appInfoView.startAnim();
        }
    }

    private void endAppInfoAnim() {
        if (isResumed && appInfoView != null) {
            appInfoView.stopAnim();
        }
    }

    private void goMainActivity() {
        Logger.d("goMainActivity");
        if (isResumed) {
            // When the guide is due, the privacy screen is shown instead of the main screen.
            if (GuideActivity.isShowGuide()) {
                PrivacyActivity.startActivity(this);
            } else {
                MainActivity.startActivity(this);
            }
            // Finishing removes the splash, so going back from the next screen does not return
            // here.
            finish();
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // A non-Activity context has no task to join, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
