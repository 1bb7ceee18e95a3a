package com.free.base;

import base.core.log.Logger;

/**
 * Records analytics events.
 */
public class EventTracker {

    /**
     * @param eventFormat the event name, with %1$s for the user's country and %2$s for the server's country
     */
    public static void logEvent(String ipCountry, String serverCountry, String eventFormat) {
        // Arguments are filled by position. A format that uses %3$s or higher throws at this call.
        Logger.log("event " + String.format(eventFormat, ipCountry, serverCountry));
    }
}
