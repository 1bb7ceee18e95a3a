/*
 * Shows a preloaded native ad as a full-screen activity for one ad placement. Callers use show()
 * to pass the placement id, and onCreate then takes the ad object for that id from AdManager,
 * marks it used, styles the toolbar for the placement and renders the ad into a placeholder.
 * Closing goes through closeNativeIntAd, which destroys the ad and finishes the activity. For the
 * "vpn_unlock2" placement it also posts FinishAllActivityEvent first. Back presses are honoured
 * only when the placement config allows going back.
 */
package com.free.ads.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.free.ads.AdManager;
import com.free.ads.R;
import com.free.ads.base.BaseAdActivity;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.event.FinishAllActivityEvent;
import com.free.ads.render.AdRenderer;

import org.greenrobot.eventbus.EventBus;

public class FbNativeIntAd extends BaseAdActivity implements View.OnClickListener {
    private FbNativeAd fbNativeAd;
    private AdPlaceBean adPlaceBean;
    private ImageView nativeToolbarBack;
    private TextView nativeToolbarTitle;


    /**
     * Builds the launch intent with the placement id that onCreate reads back; NEW_TASK is added
     * for non-Activity contexts (for example an application context), which Android requires to
     * start an activity there, and any launch failure is only printed.
     */
    public static void show(Context context, String adPlaceId) {
        try {
            Intent intent = new Intent(context, FbNativeIntAd.class);
            intent.putExtra("ad_placement_id", adPlaceId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs destroy inside try so that a failing or null ad still lets the activity finish; the
     * "vpn_unlock2" placement also broadcasts FinishAllActivityEvent before this screen closes.
     */
    private void closeNativeIntAd() {
        try {
            fbNativeAd.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fbNativeAd != null && "vpn_unlock2".equals(fbNativeAd.getAdPlaceId())) {
            EventBus.getDefault().post(new FinishAllActivityEvent());
        }
        finish();
    }

    /**
     * Back is swallowed unless the placement has isBack == 1 or no config was loaded; super is
     * never called, so the system never finishes the activity on its own here.
     */
    @Override
    public void onBackPressed() {
        //是否可返回
        if (adPlaceBean == null || adPlaceBean.getIsBack() == 1) {
            closeNativeIntAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_native_container_layout);
        // Each guard below finishes and returns before any view is touched, so a missing intent,
        // empty id, absent ad or absent placement config closes the screen without rendering.
        if (getIntent() == null) {
            finish();
            return;
        }
        String adPlaceId = getIntent().getStringExtra("ad_placement_id");
        if (TextUtils.isEmpty(adPlaceId)) {
            finish();
            return;
        }
        fbNativeAd = (FbNativeAd) AdManager.getInstance().getAdObject(adPlaceId);
        if (fbNativeAd == null) {
            finish();
            return;
        }
        // The ad is marked used before its config is checked, so it counts as consumed even if the
        // activity then closes for lack of config.
        AdManager.getInstance().markAdUsed(fbNativeAd);
        adPlaceBean = AdManager.getInstance().getAdPlaceBean(fbNativeAd.getAdPlaceId());
        if (adPlaceBean == null) {
            finish();
            return;
        }
        setRandomColorBackground(findViewById(R.id.ad_native_container));
        nativeToolbarBack = (ImageView) findViewById(R.id.ad_native_toolbar_back);
        nativeToolbarTitle = (TextView) findViewById(R.id.ad_native_toolbar_title);
        // Only "vpn_conn" gets a back arrow; every other placement shows the close icon.
        if ("vpn_conn".equals(adPlaceBean.getAdPlaceID())) {
            nativeToolbarBack.setImageResource(R.drawable.ad_ic_arrow_left);
        } else {
            nativeToolbarBack.setImageResource(R.drawable.ad_ic_fb_ad_close);
        }
        if ("vpn_unlock2".equals(adPlaceBean.getAdPlaceID())) {
            nativeToolbarTitle.setText("");
        } else {
            nativeToolbarTitle.setText(AppUtils.getAppName());
        }
        findViewById(R.id.ad_native_toolbar_back).setOnClickListener(new ToolbarBackClickListener(this));
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_fl_placeholder);
        // Rendering comes last, after the ad and container are known to be present.
        AdRenderer.render(fbNativeAd, adContainer, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad on every teardown path, including system-driven finishes that skip
        // closeNativeIntAd.
        if (fbNativeAd != null) {
            fbNativeAd.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ad_native_toolbar_back) {
            closeNativeIntAd();
        }
    }

    /**
     * Destroys and finishes like closeNativeIntAd, but skips the FinishAllActivityEvent post and
     * the back-permission check.
     */
    final void closeNativeAd() {
        if (fbNativeAd != null) {
            fbNativeAd.destroy();
        }
        finish();
    }
}
