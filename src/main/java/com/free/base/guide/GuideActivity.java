package com.free.base.guide;

import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.free.base.BaseActivity;
import com.free.base.R;

import free.vpn.unblock.proxy.securevpn.main.MainActivity;

/**
 * The guide of the first launch; once the user goes on from it, it is no longer due.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_GUIDE_SHOWN = "key_guide_shown";

    public GuideActivity() {
        super(R.layout.activity_guide);
    }

    public static boolean isShowGuide() {
        // The value defaults to false when the key is absent, so the guide shows on first launch
        // and again after the app's data is cleared.
        return !SPUtils.getInstance().getBoolean(KEY_GUIDE_SHOWN);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.guide_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Saved before leaving, so isShowGuide() is false from now on. Finishing keeps the back
        // key from returning to the guide.
        SPUtils.getInstance().put(KEY_GUIDE_SHOWN, true);
        MainActivity.startActivity(this);
        finish();
    }
}
