package com.free.ads.activity;

import android.view.View;

/**
 * The toolbar's back arrow closes the family products screen.
 */
class FamilyToolbarBackListener implements View.OnClickListener {
    private final FamilyProductActivity activity;

    FamilyToolbarBackListener(FamilyProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishing returns to the screen that opened the list.
        activity.finish();
    }
}
