package adcallback;

/**
 * Told when a shown full-screen ad is clicked or closed.
 */
public interface AdsCloseCallback {
    void onAdClicked();

    /**
     * AdManager calls this at most once per showAd, and forgets the callback before the call.
     */
    void onAdClosed();
}
