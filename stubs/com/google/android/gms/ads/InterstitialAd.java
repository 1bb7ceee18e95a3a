// Stand-in for Google Mobile Ads' InterstitialAd (not served): loads a blank ad; show() opens and closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener = new AdListener() {
    };
    private AdRequest request;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        request.answer(adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoading() {
        return request != null && !request.isAnswered();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Closes the ad at once; the real one reports onAdClosed only when the user dismisses it.
        if (loaded) {
            loaded = false;
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
