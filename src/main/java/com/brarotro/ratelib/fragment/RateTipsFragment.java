/*
 * Shows a star-rating prompt with a dot that keeps animating from where it sits toward one end of
 * the rating bar until the user interacts or the view is destroyed. onCreateView resets the static
 * flags, wires the rating listener and posts DotAnimRunnable on a shared static Handler. Each time
 * the animation ends, the runnable is posted again after 300 ms unless clickSomething or isDestroy
 * is set. A user rating of 5 goes to AppShareHelper.rateApp and any lower rating to openFeedback.
 * A rating or a tap sets clickSomething, so the next onResume calls the host's onRateTipsHidden.
 */
package com.brarotro.ratelib.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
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

import com.blankj.utilcode.utils.AppUtils;
import com.orhanobut.logger.Logger;
import com.brarotro.ratelib.R;
import com.free.base.helper.AppShareHelper;
import com.free.base.helper.anim.DotAnimator;

import java.lang.ref.WeakReference;

public class RateTipsFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so once the runnable's distance check sets it to true it stays true for every later
     * run and every later instance in the process.
     */
    private static boolean rightToLeft = false;
    /**
     * Set by a tap on the root view or by a user rating; it stops the dot loop and makes onResume
     * hide the tips. Only onCreateView clears it.
     */
    private static boolean clickSomething = false;
    /**
     * Lets an animation that ends after onDestroyView see that it must not post again;
     * onCreateView clears it.
     */
    private static boolean isDestroy = false;
    /**
     * Kept static so the end listener inside the static nested runnable can post the same runnable
     * again.
     */
    private static Runnable dotAnimRunnable;
    /**
     * Created when the class loads, so it uses the Looper of the thread that loads the class; all
     * instances share it, and removeCallbacksAndMessages(null) drops every pending post.
     */
    private static Handler handler = new Handler();
    private RateTipsListener mListener;

    private View rateDot;
    private RatingBar ratingBar;

    public RateTipsFragment() {
        // Required empty public constructor
    }

    private void hideRateTips() {
        // mListener is null after onDetach, so hiding is skipped once the fragment is detached.
        if (mListener != null) {
            mListener.onRateTipsHidden();
        }
    }

    private void openRatingAction(int rate) {
        // The caller truncates the float rating, so 4.5 becomes 4 and opens feedback; only a full
        // 5 opens the rating action.
        if (rate == 5) {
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
        // The host context must implement RateTipsListener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof RateTipsListener) {
            mListener = (RateTipsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Only records the tap; the tips are hidden later, in onResume.
        clickSomething = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The static flags outlive any earlier instance, so they are reset before the new
        // animation loop starts.
        isDestroy = false;
        clickSomething = false;
        View rateTipsView = inflater.inflate(R.layout.rate_fragment_layout, container, false);
        rateDot = rateTipsView.findViewById(R.id.rate_dot);
        ratingBar = (RatingBar) rateTipsView.findViewById(R.id.rate_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser skips rating changes made in code, so only a user's touch sets the flag
                // and opens an action.
                if (fromUser) {
                    clickSomething = true;
                    Logger.d("rating = " + rating);
                    openRatingAction((int) rating);
                }
            }
        });

        TextView title = (TextView) rateTipsView.findViewById(R.id.rate_star_title_text);
        String titleText = getString(R.string.rate_us_title, AppUtils.getAppName(getContext()));
        title.setText(titleText);

        rateTipsView.setOnClickListener(this);

        // Counted each time the view is created, including re-creation after onDestroyView.
        AppShareHelper.onRateTipsShown();

        dotAnimRunnable = new DotAnimRunnable(rateDot, ratingBar);
        // Clearing the shared handler first means only one dot loop runs at a time; the first run
        // comes 400 ms later.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(dotAnimRunnable, 400);
        return rateTipsView;
    }

    @Override
    public void onDestroyView() {
        // The flag is set before the handler is cleared, so an animation that is still running
        // will not post again when it ends.
        isDestroy = true;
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
        Logger.d("onResume.....");
        // A tap or rating sets the flag but does not hide anything; hiding waits for the next
        // resume, and isAdded skips it if the fragment has left its host.
        if (clickSomething) {
            if (isAdded()) {
                hideRateTips();
            }
        }
    }

    public interface RateTipsListener {
        void onRateTipsHidden();
    }

    /**
     * Being a static nested class, it holds no reference to the fragment, and the weak references
     * let the views be collected while a post is still pending; each run stops quietly if either
     * view is gone.
     */
    private static class DotAnimRunnable implements Runnable {
        private final WeakReference<View> dotViewRef;
        private final WeakReference<RatingBar> ratingBarRef;

        public DotAnimRunnable(View rateDot, RatingBar ratingBar) {
            this.dotViewRef = new WeakReference<>(rateDot);
            this.ratingBarRef = new WeakReference<>(ratingBar);
        }

        @Override
        public void run() {
            try {
                View dotView = dotViewRef.get();
                if (dotView != null) {
                    Rect dotRect = new Rect();
                    dotView.getGlobalVisibleRect(dotRect);

                    RatingBar ratingBar = ratingBarRef.get();
                    if (ratingBar != null) {
                        Rect bgRect = new Rect();
                        ratingBar.getGlobalVisibleRect(bgRect);

                        // Example: a bar 500 px wide gives starWidth 50, so the target is 50 px in
                        // from the right edge, or from the left edge once rightToLeft is set.
                        int ratingBarWidth = (bgRect.right - bgRect.left);
                        int starWidth = (int) (ratingBarWidth / 10.0);


                        int toX;
                        if (rightToLeft) {
                            toX = bgRect.left + starWidth;
                        } else {
                            toX = bgRect.right - starWidth;
                        }
                        int toY = bgRect.centerY();

                        // The offset runs from the target to the dot: a dot centred at x 600 with
                        // a target at 650 gives translationX -50.
                        int translationX = dotRect.centerX() - toX;
                        int translationY = dotRect.centerY() - toY;

                        // Target is too far away: animate towards the left end instead
                        if (Math.abs(translationX) > ratingBarWidth) {
                            // Setting the static flag makes every later run aim at the left end
                            // directly.
                            rightToLeft = true;
                            toX = bgRect.left + starWidth;
                            translationX = dotRect.centerX() - toX;
                        }

                        dotView.setVisibility(View.VISIBLE);
                        AnimatorSet dotAnim = DotAnimator.create(dotView, translationX, translationY);
                        // If DotAnimator.create returns null, no end listener is added, so nothing
                        // posts again and the loop ends.
                        if (dotAnim != null) {
                            dotAnim.cancel();
                            dotAnim.start();
                            dotAnim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    // One cycle lasts for the animation plus 300 ms; in the other
                                    // branch the dot is hidden until the next run shows it again.
                                    if (clickSomething || isDestroy) {
                                        handler.removeCallbacksAndMessages(null);
                                    } else {
                                        View dotView = dotViewRef.get();
                                        if (dotView != null) {
                                            dotView.setVisibility(View.INVISIBLE);
                                            handler.postDelayed(dotAnimRunnable, 300);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the loop, because nothing posts the runnable again.
                e.printStackTrace();
            }
        }
    }
}
