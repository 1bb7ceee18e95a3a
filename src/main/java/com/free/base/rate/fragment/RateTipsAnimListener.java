/*
 * Repeats the hint-dot animation: each time it ends, the dot is hidden and the runnable is
 * reposted on the fragment's static handler after 300 ms.
 */
package com.free.base.rate.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Runs the hint dot again until the user does something or the card goes.
 */
class RateTipsAnimListener extends AnimatorListenerAdapter {
    private final RateTipsFragment.DotAnimRunnable runnable;

    RateTipsAnimListener(RateTipsFragment.DotAnimRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Either static flag ends the loop and drops every pending message on the shared handler.
        if (RateTipsFragment.clickSomething || RateTipsFragment.isDestroy) {
            RateTipsFragment.handler.removeCallbacksAndMessages(null);
            return;
        }
        // The dot is held weakly; once it has been collected, nothing is reposted and the loop
        // stops.
        View dot = runnable.viewRef.get();
        if (dot != null) {
            dot.setVisibility(View.INVISIBLE);
            RateTipsFragment.handler.postDelayed(runnable, 300);
        }
    }
}
