package adspolicy;

/**
 * What the app does around its ads.
 */
public class AdsPolicy {

    /** The main screen follows a closed launch ad. */
    public static boolean isMainOnAdCloseEnabled() {
        // Always true, so callers always go to the main screen after the launch ad closes.
        return true;
    }
}
