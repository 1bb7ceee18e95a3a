// Stand-in for Facebook Audience Network's AdChoicesView (not served): an empty view in the ad's corner.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {

    /**
     * Ignores the ad and stays empty, unlike the library's view, which shows the AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
