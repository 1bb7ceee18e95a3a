// Stand-in for ics-openvpn's ConfigParser (the engine is not served): reads the remotes of an OpenVPN config.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ConfigParser {
    private final List<Connection> connections = new ArrayList<>();
    private boolean udp = true;

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        // Only proto and remote lines are read here; ics-openvpn's parser also reads the other
        // directives, such as ca, cert and auth, into the profile.
        while ((line = br.readLine()) != null) {
            String[] args = line.trim().split("\\s+");
            if (args[0].equals("proto") && args.length > 1) {
                udp = args[1].startsWith("udp");
            } else if (args[0].equals("remote")) {
                if (args.length < 2) {
                    throw new ConfigParseError("remote without a host");
                }
                Connection connection = new Connection();
                connection.mServerName = args[1];
                if (args.length > 2) {
                    connection.mServerPort = args[2];
                }
                connection.mUseUdp = args.length > 3 ? args[3].startsWith("udp") : udp;
                connections.add(connection);
            }
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (connections.isEmpty()) {
            throw new ConfigParseError("no remote in the config");
        }
        VpnProfile profile = new VpnProfile();
        profile.mConnections = connections.toArray(new Connection[0]);
        return profile;
    }

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }
}
