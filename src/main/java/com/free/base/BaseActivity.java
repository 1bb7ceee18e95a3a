package com.free.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's screens: shows the layout given to the constructor, then lets the screen set up its views.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Shown by onCreate; each subclass passes its own layout through the constructor.
     */
    private final int layoutId;
    private boolean showTransparentStatusBar;

    public BaseActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Finds and sets up the views of the layout.
     */
    protected abstract void initViews();

    /**
     * Lets the screen draw under the status bar; set before onCreate.
     */
    public void setShowTransparentStatusBar(boolean show) {
        showTransparentStatusBar = show;
    }

    public boolean isShowTransparentStatusBar() {
        return showTransparentStatusBar;
    }

    /**
     * Opens the privacy policy in the browser.
     */
    public void openPrivacyPage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The GDPR consent check of each launch. The consent service behind it (the ads' consent form)
     * is not rebuilt here, so it asks nothing.
     */
    protected void checkConsentEveryLaunch() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read only here, so setShowTransparentStatusBar must run before onCreate;
        // later changes take effect only when the activity is created again.
        if (showTransparentStatusBar) {
            // LAYOUT_FULLSCREEN lets the content reach under the status bar, and LAYOUT_STABLE
            // keeps the insets from changing. The bar is then made transparent so the content
            // shows through.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The layout must be set before initViews, because subclasses look up their views there.
        setContentView(layoutId);
        initViews();
    }
}
