/*
 * Loops the hint-dot animation through the fragment's shared handler. At each end it hides the dot
 * and reposts the runnable after 300 ms, unless the fragment's static flags show that the user
 * acted or the fragment is gone; in that case all pending handler work is cleared.
 */
package com.free.base.rate.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Runs the hint dot again until the user does something or the card goes.
 */
class NewRateTipsAnimListener extends AnimatorListenerAdapter {
    private final NewRateTipsFragment.DotAnimRunnable runnable;

    NewRateTipsAnimListener(NewRateTipsFragment.DotAnimRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (NewRateTipsFragment.clickSomething || NewRateTipsFragment.isDestroy) {
            NewRateTipsFragment.handler.removeCallbacksAndMessages(null);
            return;
        }
        View dot = runnable.viewRef.get();
        if (dot != null) {
            dot.setVisibility(View.INVISIBLE);
            NewRateTipsFragment.handler.postDelayed(runnable, 300);
        }
    }
}
