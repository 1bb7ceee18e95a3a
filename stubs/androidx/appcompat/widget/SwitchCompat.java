// Stand-in for androidx appcompat's SwitchCompat (not usable in this build): the support SwitchCompat stand-in.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A platform Switch here; appcompat's SwitchCompat extends CompoundButton, not Switch.
 */
public class SwitchCompat extends android.support.v7.widget.SwitchCompat {

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
