// Stand-in for Google Mobile Ads' AdRequest (the SDK is not served and is not rebuilt): every load it
// carries is answered on the main thread with a blank ad, or with "no fill" while a test sets failLoads.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";
    public static final int ERROR_CODE_NO_FILL = 3;
    /** Set by tests only: the network answers "no fill". */
    public static boolean failLoads;

    private boolean answered;

    AdRequest() {
    }

    boolean isAnswered() {
        return answered;
    }

    void answer(final AdListener listener, final Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answered = true;
                if (failLoads) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                    listener.onAdFailedToLoad(new LoadAdError());
                } else {
                    onLoaded.run();
                    listener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /**
         * The extras are dropped here, while Google Mobile Ads passes them on to the adapter.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
