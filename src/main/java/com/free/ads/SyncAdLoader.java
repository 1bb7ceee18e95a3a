package com.free.ads;

import android.content.Context;

import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;

/**
 * Loads the ad of one place now, for a view that waits for it.
 */
public class SyncAdLoader {
    private final AdPlaceBean adPlace;
    private Listener listener;

    public interface Listener {
        void onAdLoaded(AdObject adObject);

        void onAdLoadFailed();
    }

    public SyncAdLoader(Context context, AdPlaceBean adPlace) {
        this.adPlace = adPlace;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public SyncAdLoader start() {
        AdManager.getInstance().loadAd(adPlace.getPlaceId(), new AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded(AdManager.getInstance().loadAdObject(adPlace.getPlaceId()));
                }
            }

            @Override
            public void onAdLoadFailed() {
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }
        });
        return this;
    }

    public void stop() {
        listener = null;
    }
}
