// Stand-in for ics-openvpn's ProfileManager (the engine is not served): the profiles, kept in memory by UUID.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ProfileManager {
    private static ProfileManager instance;
    private final Map<String, VpnProfile> profiles = new HashMap<>();

    /**
     * saveProfile does nothing in this stub, so nothing reaches storage, unlike ics-openvpn, which
     * writes the profile out.
     */
    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public static VpnProfile get(Context context, String profileUUID) {
        return getInstance(context).profiles.get(profileUUID);
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public void saveProfile(Context context, VpnProfile profile) {
    }

    public void saveProfileList(Context context) {
    }
}
