package com.free.vpn.screens.main;

import android.content.Context;
import android.content.Intent;

import com.free.base.BaseActivity;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * The privacy policy on the first launch: its link opens the policy, agreeing opens the home screen.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    public PrivacyPolicyActivity() {
        super(R.layout.activity_privacy_policy);
    }

    public static void start(Context context) {
        // Adds no NEW_TASK flag, so the context passed in should be an Activity.
        context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tvPrivacyLink).setOnClickListener(v -> openPrivacyPage());
        findViewById(R.id.btnAgree).setOnClickListener(v -> {
            // Nothing is saved here. Finishing keeps the back key on the home screen from
            // returning to the policy.
            MainActivity.start(this);
            finish();
        });
    }
}
