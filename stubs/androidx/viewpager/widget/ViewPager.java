// Stand-in for androidx's ViewPager (not usable in this build): the support ViewPager stand-in.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
