package com.free.ads.report;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.free.ads.config.AdSourcesBean;

/**
 * Reports whether a place's ad was ready when it was to be shown (state 2 ready, 1 not ready).
 */
public class AdEventTracker {

    /**
     * State and reason share one attribute, e.g. state 1 and reason 3 give "1_3"; the source is
     * empty without a sources bean.
     */
    public static void track(String placeId, int state, int reason, AdSourcesBean adSourcesBean) {
        Answers.getInstance().logCustom(new CustomEvent("ad_ready_state")
                .putCustomAttribute("place", placeId)
                .putCustomAttribute("state", state + "_" + reason)
                .putCustomAttribute("source", adSourcesBean == null ? "" : adSourcesBean.getAdType()));
    }
}
