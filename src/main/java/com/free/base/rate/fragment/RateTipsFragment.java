/*
 * A rating prompt fragment created through newInstance with a card or common layout type. It
 * removes itself from its activity with slide animations and reports to an optional
 * OnRateFragmentListener set by the caller. A rating opens the rating page for five stars or
 * feedback otherwise, and is then passed to onRated. On each resume, the fragment either stays and
 * calls onRateClose, or hides and removes itself. Which one depends on
 * AppShareHelper.isRateTipsEnabled and whether the root view was clicked. The handler, the click
 * flag and the animation direction are static and shared by all instances.
 */
package com.free.base.rate.fragment;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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

public class RateTipsFragment extends Fragment implements View.OnClickListener {
    static Runnable dotAnimRunnable;
    static boolean isDestroy;
    static boolean clickSomething;
    /**
     * This handler is separate from the one in NewRateTipsFragment, but every RateTipsFragment
     * shares it, so clearing it in one instance cancels another's pending dot animation.
     */
    static Handler handler = new Handler();
    private static boolean rightToLeft;
    public static final int LAYOUT_TYPE_CARD = 0;
    public static final int LAYOUT_TYPE_COMMON = 1;
    private static final String RATE_LAYOUT_TYPE = "rate_layout_type";
    private View rateRootView;
    private View rateDot;
    private RatingBar ratingBar;
    /**
     * The card layout is the default when the fragment has no arguments, for example when it is
     * created with the empty constructor.
     */
    private int layoutType = LAYOUT_TYPE_CARD;
    private OnRateFragmentListener rateFragmentListener;

    public RateTipsFragment() {
        // Required empty public constructor
    }

    private void hideRateTips() {
        FragmentActivity activity = getActivity();
        // Removal needs an attached fragment and an activity. Exceptions from commit, such as
        // committing after the state was saved, are printed and ignored.
        if (isAdded() && activity != null) {
            try {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                // The four animations are enter, exit, pop-enter and pop-exit, in that order.
                transaction.setCustomAnimations(R.anim.fab_slide_in_from_right_slow, R.anim.fab_slide_out_to_left, R.anim.fab_slide_in_from_right, R.anim.fab_slide_out_to_left);
                transaction.remove(this);
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The type is kept in the arguments so that it is restored when the system recreates the
     * fragment; onCreate reads it back.
     */
    public static RateTipsFragment newInstance(int type) {
        RateTipsFragment fragment = new RateTipsFragment();
        Bundle args = new Bundle();
        args.putInt(RATE_LAYOUT_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 通过是否Rating5星决定跳转；
     */
    final void openRatingAction(int rating) {
        FragmentActivity activity = getActivity();
        // Once the fragment is detached, nothing happens, including the listener call.
        if (isAdded() && activity != null) {
            if (rating == 5) {
                //去评分；
                AppShareHelper.rateApp(activity);
                AppShareHelper.onFiveStarRated();
            } else {
                AppShareHelper.onLowStarRated();
                AppShareHelper.openFeedback(activity);
            }

            // The listener receives the raw rating after the rating page or feedback has been
            // opened.
            if (rateFragmentListener != null) {
                rateFragmentListener.onRated(rating);
            }
        }
    }

    @Override
    public void onClick(View v) {
        clickSomething = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0, which is LAYOUT_TYPE_CARD, when the key is missing.
        if (getArguments() != null) {
            layoutType = getArguments().getInt(RATE_LAYOUT_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        clickSomething = false;
        // Any value other than LAYOUT_TYPE_CARD selects the common layout, not only
        // LAYOUT_TYPE_COMMON.
        final View rateView = inflater.inflate(layoutType == LAYOUT_TYPE_CARD
                                                       ? R.layout.rate_fragment_layout_card : R.layout.rate_fragment_layout,
                                               container, false);
        rateRootView = rateView.findViewById(R.id.rateRootView);
        rateDot = rateView.findViewById(R.id.rate_dot);
        ratingBar = rateView.findViewById(R.id.rate_bar);

        ratingBar.setOnRatingBarChangeListener(new RateTipsRatingListener(this));
        ((TextView) rateView.findViewById(R.id.rate_star_title_text)).setText(getString(R.string.rate_us_title, AppUtils.getAppName()));

        rateView.setOnClickListener(this);

        AppShareHelper.onRateTipsShown();

        dotAnimRunnable = new DotAnimRunnable(rateDot, ratingBar);

        // Clearing first keeps one pending dot animation, and it runs 400 ms after the view is
        // returned.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(dotAnimRunnable, 400);
        return rateView;
    }

    @Override
    public void onDestroyView() {
        // Removing the pending runnable stops the dot animation from starting after this view is
        // gone.
        isDestroy = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: with tips enabled and no click, the prompt stays and onRateClose is called. A
        // click, or disabled tips, hides the root view and then removes the fragment.
        if (AppShareHelper.isRateTipsEnabled() && !clickSomething) {
            if (rateFragmentListener != null) {
                rateFragmentListener.onRateClose();
            }
        } else {
            // The root view is hidden right away because the removal transaction is only
            // committed, not run at once.
            rateRootView.setVisibility(View.GONE);
            hideRateTips();
        }
    }

    /**
     * The listener is kept until it is replaced; passing null stops all callbacks.
     */
    public void setRateFragmentListener(OnRateFragmentListener rateFragmentListener) {
        this.rateFragmentListener = rateFragmentListener;
    }


    public interface OnRateFragmentListener {
        void onRated(int rating);

        void onRateClose();
    }

    /**
     * Uses the same target and offset rules as NewRateTipsFragment's runnable, but with this
     * class's static rightToLeft flag. It returns early if either weakly held view has been
     * collected.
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

            final int right = barRect.right;
            final int barWidth = right - barRect.left;
            final int interval = barWidth / 10;
            // Example: a bar from x=0 to x=400 gives barWidth 400 and interval 40, so the target x
            // is 360, or 40 once rightToLeft is set.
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
                dotAnimatorSet.addListener(new RateTipsAnimListener(this));
            }
        }
    }
}
