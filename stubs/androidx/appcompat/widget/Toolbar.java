// Stand-in for androidx appcompat's Toolbar (not usable in this build): the support Toolbar stand-in.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A platform Toolbar here; appcompat's Toolbar extends ViewGroup.
 */
public class Toolbar extends android.support.v7.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
