// Stand-in for Google Mobile Ads' AdMob adapter class (not served): the key of AdMob's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
