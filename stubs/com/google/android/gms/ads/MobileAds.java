// Stand-in for Google Mobile Ads' MobileAds (not served): keeps the ad sound settings.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean appMuted;
    private static float appVolume = 1F;

    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
