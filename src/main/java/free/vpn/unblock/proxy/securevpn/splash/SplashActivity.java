package free.vpn.unblock.proxy.securevpn.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.b.a.f;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.free.allconnect.base.BaseStateActivity;
import com.free.allconnect.service.AllStateService;
import com.free.allconnect.service.LoadDataService;
import com.free.base.gdpr.PrivacyActivity;
import com.free.base.guide.GuideActivity;
import com.free.base.p2p.P2PUpdateIntentService;
import com.free.base.view.AppInfoView;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.iab.c;
import free.vpn.unblock.proxy.securevpn.main.MainActivity;

public class SplashActivity extends BaseStateActivity {

    private AppInfoView appInfoView;

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startService(new Intent(this, AllStateService.class));

        super.onCreate(savedInstanceState);
        debug = false;

        com.free.ads.a_2.a().j();

        P2PUpdateIntentService.a(this);

        try {
            // 初始化支付
            c.a().a(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkConsentEveryLaunch();
    }

    @Override
    protected void initViews() {
        appInfoView = (AppInfoView) findViewById(R.id.appInfoView);
        appInfoView.setAnimListener(new AppInfoView.a_2() {
            @Override
            public void a() {
                f.c("onAnimEnd isResumed = " + isResumed);
                if (isResumed) {
                    goMainActivity();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(R.string.no_available_network);
            return;
        }

        if (!com.free.allconnect.a_2.a().N()) {
            startAppInfoCountdown();
        } else {
            goMainActivity();
        }
    }

    @Override
    protected void onVpnStateServiceConnected() {
        f.c("onVpnStateServiceConnected");
        if (!isVpnConnected()) {
            LoadDataService.a(Utils.getApp());
            com.free.ads.a_2.a().i();
            com.free.allconnect.a_2.a().C();
        }
    }

    @Override
    protected void onStatusChanged() {
        f.c("connectStatus = " + connectionStatus);
    }

    private void startAppInfoCountdown() {
        if (isResumed && appInfoView != null) {
            appInfoView.a(1500);
        }
    }

    private void startAppInfoAnim(long duration) {
        if (isResumed && appInfoView != null) {
            appInfoView.setDuration(duration);
            appInfoView.a();
        }
    }

    private void endAppInfoAnim() {
        if (isResumed && appInfoView != null) {
            appInfoView.b();
        }
    }

    private void goMainActivity() {
        f.c("goMainActivity");
        if (isResumed) {
            if (GuideActivity.isShowGuide()) {
                PrivacyActivity.startActivity(this);
            } else {
                MainActivity.startActivity(this);

                if (!com.free.allconnect.a_2.a().N()) {
                    com.free.ads.a_2.a().v();
                }
            }
            finish();
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
