/*
 * Static helpers that send events to the Answers singleton: a plain name is wrapped in a custom
 * event, and purchase events go to the purchase log instead.
 */
package free.vpn.unblock.proxy.securevpn.iap;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;

/**
 * Records the purchase screen's analytics events.
 */
class AnalyticsLogger {

    static void logEvent(String name) {
        logEvent(new CustomEvent(name));
    }

    static void logEvent(CustomEvent event) {
        Answers.getInstance().logCustom(event);
    }

    static void logEvent(PurchaseEvent event) {
        Answers.getInstance().logPurchase(event);
    }
}
