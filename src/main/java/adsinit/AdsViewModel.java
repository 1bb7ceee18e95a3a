package adsinit;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Starts Mobile Ads, then lets the caller go on.
 */
public class AdsViewModel {

    public void initMobileAds(Activity activity, Function0<Unit> onDone) {
        // onDone runs right after this call. It does not wait for initialization to finish.
        MobileAds.initialize(activity.getApplicationContext());
        onDone.invoke();
    }
}
