/*
 * Shows a rating prompt with a RatingBar and a dot that is animated toward the bar 400 ms after
 * the view is created. A five-star choice opens the rating page, and any lower score opens
 * feedback. The host activity must implement OnRateTipsListener, and it is asked to hide the
 * prompt when the fragment resumes after a click on the root view. The handler, the click flag and
 * the animation direction are static, so they are shared by every instance. The runnable keeps
 * only weak references to the views.
 */
package com.free.base.rate.fragment;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.free.base.R;
import com.free.base.helper.AppShareHelper;
import com.free.base.helper.anim.DotAnimator;

import java.lang.ref.WeakReference;

public class NewRateTipsFragment extends Fragment implements View.OnClickListener {
    /**
     * clickSomething is set by a click on the root view, cleared when a view is created, and read
     * in onResume.
     */
    static Runnable dotAnimRunnable;
    static boolean isDestroy;
    static boolean clickSomething;
    /**
     * This Handler is created when the class loads, on that thread's looper. All instances share
     * it, so removeCallbacksAndMessages also clears posts made by any other instance of this
     * class.
     */
    static Handler handler = new Handler();
    /**
     * Once DotAnimRunnable sets this flag, it stays true for all later runs in this class, because
     * nothing here resets it.
     */
    private static boolean rightToLeft;
    private View rateDot;
    private RatingBar ratingBar;

    private OnRateTipsListener mListener;

    public NewRateTipsFragment() {
        // Required empty public constructor
    }

    private void hideRateTips() {
        if (mListener != null) {
            mListener.onHide();
        }
    }

    /**
     * 通过是否Rating5星决定跳转；
     */
    final void openRatingAction(int rating) {
        // Only exactly 5 counts as a top rating; any other value, for example 4 or 0, goes to
        // feedback.
        if (rating == 5) {
            //去评分；
            AppShareHelper.rateApp(getActivity());
            AppShareHelper.onFiveStarRated();
        } else {
            AppShareHelper.onLowStarRated();
            AppShareHelper.openFeedback(getActivity());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement OnRateTipsListener fails at once with a
        // RuntimeException.
        if (context instanceof OnRateTipsListener) {
            mListener = (OnRateTipsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        clickSomething = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The flag is reset for each new view so that a click on an earlier view does not hide
        // this one.
        clickSomething = false;
        final View rateView = inflater.inflate(R.layout.new_rate_fragment_layout, container, false);
        rateDot = rateView.findViewById(R.id.rate_dot);
        ratingBar = rateView.findViewById(R.id.rate_bar);

        ratingBar.setOnRatingBarChangeListener(new NewRateTipsRatingListener(this));
        ((TextView) rateView.findViewById(R.id.rate_star_title_text)).setText(getString(R.string.rate_us_title, AppUtils.getAppName()));

        rateView.setOnClickListener(this);

        AppShareHelper.onRateTipsShown();

        dotAnimRunnable = new DotAnimRunnable(rateDot, ratingBar);

        // Clearing first leaves only one pending animation run, even when views are created twice
        // in a row.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(dotAnimRunnable, 400);
        return rateView;
    }

    @Override
    public void onDestroyView() {
        isDestroy = true;
        // Dropping the pending runnable here keeps the animation from starting on a view that is
        // being destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host hides the prompt only if a click happened before this resume; a plain resume
        // leaves it showing.
        if (clickSomething) {
            hideRateTips();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnRateTipsListener {
        void onHide();
    }

    /**
     * Measures the dot and the bar on screen and passes the dot's offset from a target point near
     * one end of the bar to DotAnimator. If either view has been collected, it returns without
     * doing anything.
     */
    static class DotAnimRunnable implements Runnable {
        final WeakReference<View> viewRef;
        private final WeakReference<RatingBar> barRef;

        public DotAnimRunnable(View rateDot, RatingBar ratingBar) {
            viewRef = new WeakReference<>(rateDot);
            barRef = new WeakReference<>(ratingBar);
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            View dot = viewRef.get();
            if (dot == null) {
                return;
            }

            Rect dotRect = new Rect();
            dot.getGlobalVisibleRect(dotRect);


            RatingBar rb = barRef.get();
            if (rb == null) {
                return;
            }
            Rect barRect = new Rect();
            rb.getGlobalVisibleRect(barRect);

            // Example: a bar from x=100 to x=600 gives barWidth 500 and interval 50, so the target
            // x is 550, or 150 when rightToLeft is set; y is the bar's vertical centre.
            final int right = barRect.right;
            final int barWidth = right - barRect.left;
            final int interval = barWidth / 10;
            final int x1 = rightToLeft ? barRect.left + interval : right - interval;
            final int y1 = barRect.centerY();

            int xSub = dotRect.centerX() - x1;

            final int ySub = dotRect.centerY() - y1;

            // 距离超出评分条宽度时改为从左侧起算
            if (Math.abs(xSub) > barWidth) {
                rightToLeft = true;
                int x2 = barRect.left + interval;
                xSub = dotRect.centerX() - x2;
            }

            dot.setVisibility(View.VISIBLE);
            AnimatorSet dotAnimatorSet = DotAnimator.create(dot, xSub, ySub);

            // If DotAnimator.create returns null, the dot is left visible but not animated, and no
            // listener is attached.
            if (dotAnimatorSet != null) {
                dotAnimatorSet.cancel();
                dotAnimatorSet.start();
                dotAnimatorSet.addListener(new NewRateTipsAnimListener(this));
            }
        }
    }
}
