// Stand-in for ics-openvpn's VPNLaunchHelper (the engine is not served): starts OpenVPNService with a profile.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

public class VPNLaunchHelper {

    public static void startOpenVpn(VpnProfile startprofile, Context context) {
        ProfileManager.getInstance(context).addProfile(startprofile);
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, startprofile.getUUIDString());
        context.startService(intent);
    }
}
