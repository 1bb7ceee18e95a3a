// Stand-in for ics-openvpn's VpnProfile (the engine is not served): the remotes and retry settings of a profile.
package de.blinkt.openvpn.core;

import java.util.UUID;

public class VpnProfile {
    public Connection[] mConnections = new Connection[0];
    public String mConnectRetry = "2";
    public String mConnectRetryMax = "-1";
    public String mName;
    private final UUID mUuid = UUID.randomUUID();

    public String getUUIDString() {
        return mUuid.toString();
    }
}
