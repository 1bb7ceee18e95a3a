// Stand-in for ics-openvpn's VpnStatus (the engine is not served): the engine's state, told to its listeners.
package de.blinkt.openvpn.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static String lastState = "NOPROCESS";
    private static String lastStateMessage = "";
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static final List<LogItem> logbuffer = new CopyOnWriteArrayList<>();

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    public static void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
            listener.updateState(lastState, lastStateMessage, 0, lastLevel);
        }
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void updateStateString(String state, String message, ConnectionStatus level) {
        lastState = state;
        lastStateMessage = message;
        lastLevel = level;
        logbuffer.add(new LogItem(state + " " + message));
        if (logbuffer.size() > 1000) {
            logbuffer.remove(0);
        }
        for (StateListener listener : stateListeners) {
            // Listeners always get 0 as localizedResId here, whereas ics-openvpn passes on the
            // string resource id that was given for the state.
            listener.updateState(state, message, 0, level);
        }
    }

    public static LogItem[] getlogbuffer() {
        return logbuffer.toArray(new LogItem[0]);
    }

    public static void setConnectedVPN(String uuid) {
        for (StateListener listener : stateListeners) {
            listener.setConnectedVPN(uuid);
        }
    }
}
