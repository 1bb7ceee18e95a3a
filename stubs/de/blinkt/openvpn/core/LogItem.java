// Stand-in for ics-openvpn's LogItem (the engine is not served): one line of the engine's log.
package de.blinkt.openvpn.core;

import android.content.Context;

public class LogItem {
    private final long logtime = System.currentTimeMillis();
    private final String message;

    LogItem(String message) {
        this.message = message;
    }

    public long getLogtime() {
        return logtime;
    }

    public String getString(Context context) {
        return message;
    }
}
