package free.vpn.unblock.proxy.securevpn.iab;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Billing helpers of the old purchase screen.
 */
public class BillingUtils {

    /** Drops the billing connection, so that the screen connects anew. */
    public static void reset() {
        // The next init() builds a new processor.
        BillingManager.getInstance().release();
    }

    public static void logEvent(String name) {
        // Sends a custom event with the name only, no attributes.
        Answers.getInstance().logCustom(new CustomEvent(name));
    }
}
