/*
 * Base activity for full-screen ad screens that tells AdManager its place's ad closed when the
 * screen is destroyed, and can paint a view in a random colour.
 */
package com.free.ads.base;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.free.ads.AdManager;

import java.util.Random;

/**
 * Base of the full-screen ad screens.
 */
public class BaseAdActivity extends Activity {
    private static final int[] BACKGROUND_COLORS = {
            Color.parseColor("#3F51B5"), Color.parseColor("#009688"), Color.parseColor("#FF5722"), Color.parseColor("#607D8B")
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the close callback that AdManager.showAd stored for the place and calls it,
        // so it runs at most once.
        AdManager.getInstance().onAdClosed(getIntent().getStringExtra("ad_placement_id"));
    }

    protected void setRandomColorBackground(View view) {
        if (view != null) {
            view.setBackgroundColor(BACKGROUND_COLORS[new Random().nextInt(BACKGROUND_COLORS.length)]);
        }
    }
}
