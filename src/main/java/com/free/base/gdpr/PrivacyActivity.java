/*
 * Inflates the privacy layout and wires its agree button. A tap opens the guide and finishes this
 * screen, so Back does not return to the notice.
 */
package com.free.base.gdpr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.free.base.BaseActivity;
import com.free.base.R;
import com.free.base.guide.GuideActivity;

/**
 * The privacy notice of the first launch; agreeing leads on to the guide.
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    public PrivacyActivity() {
        super(R.layout.activity_privacy);
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacyActivity.class));
    }

    @Override
    protected void initViews() {
        findViewById(R.id.privacy_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, GuideActivity.class));
        // Finishing takes the notice off the back stack once the guide is on top.
        finish();
    }
}
