/*
 * Inflates the app-info layout into this vertical layout and animates its progress bar from 0 to
 * its maximum over the given duration in milliseconds, telling the listener when the animation
 * ends. Only one animator runs at a time, because starting again ends the previous one first.
 */
package com.free.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.free.base.R;

/**
 * The app's name with a bar that fills up over the given duration; the listener hears when it ends.
 */
public class AppInfoView extends LinearLayout {
    private final ProgressBar progressBar;
    private ObjectAnimator animator;
    /**
     * In milliseconds; a change takes effect at the next startAnim.
     */
    private long duration = 2000;
    private AnimListener animListener;

    public interface AnimListener {
        void onAnimEnd();
    }

    public AppInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_app_info, this);
        progressBar = findViewById(R.id.app_info_progress);
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void startAnim() {
        // Ending the old animator fires its end callback, so the listener hears that run end
        // before the new run begins.
        stopAnim();
        animator = ObjectAnimator.ofInt(progressBar, "progress", 0, progressBar.getMax());
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    /** Ends the animation now; the listener hears its end. */
    public void stopAnim() {
        if (animator != null) {
            // end() jumps the bar to its maximum and fires onAnimationEnd; clearing the field
            // makes a second stop do nothing.
            animator.end();
            animator = null;
        }
    }
}
