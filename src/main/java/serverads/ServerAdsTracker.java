/*
 * Writes a fixed log line through the logger for each banner outcome: click, failure or load.
 */
package serverads;

import base.core.log.Logger;

/**
 * Records what the server list's banner did.
 */
public class ServerAdsTracker {

    public void trackAdClicked() {
        Logger.log("server list banner clicked");
    }

    public void trackAdFailed() {
        Logger.log("server list banner failed");
    }

    public void trackAdLoaded() {
        Logger.log("server list banner loaded");
    }
}
