// Stand-in for Facebook Audience Network's MediaView (not served): the blank ad has no media to show.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the library's view shows the ad's media.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
