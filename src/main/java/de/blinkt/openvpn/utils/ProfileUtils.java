/*
 * Builds an OpenVPN profile from a config stored as an encoded resource, then registers and saves
 * it through ProfileManager and stores its UUID in the shared preferences. It returns null if any
 * step fails.
 */
package de.blinkt.openvpn.utils;

import com.blankj.utilcode.utils.Utils;
import com.free.base.util.ResourceLoader;
import com.free.base.util.TextCodec;

import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnProfile;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class ProfileUtils {

    public static final String PREF_LAST_PROFILE_UUID = "pref_last_profile_uuid";


    /**
     * 创建VpnProfile
     */
    public static VpnProfile createVpnProfile() {
        ConfigParser cp = new ConfigParser();
        VpnProfile vp = null;
        try {

            // The decoded text is turned into bytes and read back with the platform default
            // charset, so both conversions use the same encoding.
            String encodeConfig = ResourceLoader.loadString("open_readme");
            String config = TextCodec.decode(encodeConfig);
            ByteArrayInputStream conf = new ByteArrayInputStream(config.getBytes());

            InputStreamReader isr = new InputStreamReader(conf);
            cp.parseConfig(isr);
            vp = cp.convertProfile();

            ProfileManager pm = ProfileManager.getInstance(Utils.getContext());
            pm.addProfile(vp);
            pm.saveProfile(Utils.getContext(), vp);
            pm.saveProfileList(Utils.getContext());

            // The UUID is stored only after the profile and the profile list have been saved.
            Utils.getSpUtils().put(PREF_LAST_PROFILE_UUID, vp.getUUIDString());
        } catch (Exception e) {
            e.printStackTrace();
            // A profile that was parsed but failed to save is dropped too, so callers only need a
            // null check.
            vp = null;
        }
        return vp;
    }
}
