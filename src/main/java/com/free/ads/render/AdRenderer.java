package com.free.ads.render;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.free.ads.R;
import com.free.ads.bean.AdObject;

/**
 * Shows a loaded native ad in its container; a tap on it is the ad's click.
 */
public class AdRenderer {

    public static void render(final AdObject adObject, FrameLayout container, int adTheme) {
        container.removeAllViews();
        View adView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_native_view, container, false);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adObject.getAdClickCallback() != null) {
                    adObject.getAdClickCallback().onAdClicked();
                }
            }
        });
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }
}
