// Stand-in for Crashlytics Answers (Fabric, not served): logs only.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs here; Answers itself sends the event.
     */
    public void logCustom(CustomEvent event) {
        Log.d("Answers", "custom " + event);
    }

    public void logPurchase(PurchaseEvent event) {
        Log.d("Answers", "purchase " + event);
    }
}
