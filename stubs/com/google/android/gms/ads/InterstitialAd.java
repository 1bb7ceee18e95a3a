// Stand-in for Google Mobile Ads' InterstitialAd (not served): loads a blank ad; show() opens and closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener = new AdListener() {
    };
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        request.answer(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loading = false;
                adListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                loading = false;
                loaded = true;
                adListener.onAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
