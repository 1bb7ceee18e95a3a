/*
 * Fills a container with one inflated card for a ContentAdsBean: title, description, a fixed
 * call-to-action text, and an icon that Picasso loads from its address. A tap on the card opens
 * the app's store page, and the close view gets the caller's listener.
 */
package com.free.ads.display;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.ads.R;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.util.StoreLauncher;
import com.squareup.picasso.Picasso;

/**
 * Shows the app's own ad for one of the maker's apps when a place has no loaded ad.
 */
public class AdDisplayHelper {

    public static void showDefaultAd(final ContentAdsBean ad, FrameLayout container, View.OnClickListener closeListener) {
        // Cleared first so repeated calls never stack cards. A null ad leaves the container empty
        // and gone.
        container.removeAllViews();
        if (ad == null) {
            container.setVisibility(View.GONE);
            return;
        }
        // Inflated without attaching, so it is added only after it is filled in.
        final View adView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_fb_home_native_layout, container, false);
        ((TextView) adView.findViewById(R.id.ad_native_title)).setText(ad.getTitle());
        ((TextView) adView.findViewById(R.id.ad_native_body)).setText(ad.getDesc());
        ((TextView) adView.findViewById(R.id.ad_native_call_to_action)).setText(R.string.call_to_action_text);
        Picasso.with(container.getContext()).load(ad.getIcon()).into((ImageView) adView.findViewById(R.id.ad_native_icon));
        adView.findViewById(R.id.ad_native_close).setOnClickListener(closeListener);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openStore(v.getContext(), ad.getPackageName());
            }
        });
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }
}
