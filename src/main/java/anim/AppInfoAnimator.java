package anim;

import android.view.View;

/**
 * Fades the app info in while the splash waits.
 */
public class AppInfoAnimator {

    public static void animate(View view, long duration) {
        // Alpha is reset to 0, so the fade starts from hidden even if the view was visible.
        view.setAlpha(0F);
        view.animate().alpha(1F).setDuration(duration).start();
    }
}
