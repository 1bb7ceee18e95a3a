/*
 * Asks the AdManager for one place's ad and passes load start, success and failure on to an
 * optional listener. Set the listener before start, because events that arrive with no listener
 * are dropped, and stop drops them from then on.
 */
package com.free.ads;

import android.content.Context;

import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.listener.AdLoadListener;

/**
 * Loads the ad of one place now, for a view that waits for it and uses it.
 */
public class SyncAdLoader {
    private final AdPlaceBean adPlace;
    private AdLoadListener listener;

    public SyncAdLoader(Context context, AdPlaceBean adPlace) {
        this.adPlace = adPlace;
    }

    public SyncAdLoader setListener(AdLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public SyncAdLoader start() {
        AdManager.getInstance().loadAd(adPlace.getAdPlaceID(), new AdLoadListener() {
            @Override
            public void onLoadStart() {
                if (listener != null) {
                    listener.onLoadStart();
                }
            }

            @Override
            public void onAdLoaded(AdObject adObject) {
                if (listener != null) {
                    // The ad is taken out of the AdManager cache only while someone still listens.
                    // This also starts loading the place's next ad when caching is on. After stop,
                    // the loaded ad stays cached for later use.
                    AdManager.getInstance().markAdUsed(adObject);
                    listener.onAdLoaded(adObject);
                }
            }

            @Override
            public void onLoadFailed() {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
        return this;
    }

    public void stop() {
        listener = null;
    }
}
