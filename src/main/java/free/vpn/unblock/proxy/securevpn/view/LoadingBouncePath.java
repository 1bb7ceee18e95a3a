/*
 * A blank View with no drawing of its own; its only constructor serves XML inflation.
 */
package free.vpn.unblock.proxy.securevpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LoadingBouncePath extends View {

    public LoadingBouncePath(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
