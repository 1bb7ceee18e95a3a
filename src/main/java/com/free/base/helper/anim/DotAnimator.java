/*
 * Builds, but does not start, a sequence on the dot: a 600 ms slide left by translationX, a 1 ms
 * jump up by translationY, then a 400 ms fade out.
 */
package com.free.base.helper.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Moves the hint dot onto the fifth star, then back.
 */
public class DotAnimator {

    public static AnimatorSet create(View dot, int translationX, int translationY) {
        if (dot == null) {
            // A null dot gives a null set, so callers must check before starting it.
            return null;
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(
                ObjectAnimator.ofFloat(dot, "translationX", 0, -translationX).setDuration(600),
                ObjectAnimator.ofFloat(dot, "translationY", 0, -translationY).setDuration(1),
                ObjectAnimator.ofFloat(dot, "alpha", 1f, 0f).setDuration(400));
        return set;
    }
}
