package free.vpn.unblock.proxy.securevpn.config.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Tints a drawable without changing the other users of the same resource.
 */
public class DrawableTinter {

    public static Drawable tint(Drawable drawable, ColorStateList colors) {
        // mutate() gives this drawable its own state, so the tint does not reach other users of
        // the resource; it returns the same object.
        Drawable tinted = drawable.mutate();
        tinted.setTintList(colors);
        return tinted;
    }
}
