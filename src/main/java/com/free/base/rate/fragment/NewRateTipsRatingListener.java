package com.free.base.rate.fragment;

import android.widget.RatingBar;

/**
 * A star tap rates the app: five stars go to the store, fewer to feedback.
 */
class NewRateTipsRatingListener implements RatingBar.OnRatingBarChangeListener {
    private final NewRateTipsFragment fragment;

    NewRateTipsRatingListener(NewRateTipsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is false for setRating calls from code, so only a tap triggers a rating.
        if (fromUser) {
            NewRateTipsFragment.clickSomething = true;
            // Sets the flag first, so the dot loop stops at its next end. The cast truncates, so
            // 4.5 stars becomes 4.
            fragment.openRatingAction((int) rating);
        }
    }
}
