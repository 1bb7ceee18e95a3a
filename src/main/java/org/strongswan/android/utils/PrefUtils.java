/*
 * Reads three stored settings, two flags and an app list string, through the utility library's
 * shared-preferences helper.
 */
package org.strongswan.android.utils;

import com.blankj.utilcode.utils.Utils;

public class PrefUtils {
  public static boolean isAllowedAllApps() {
    // Returns true when this key has never been stored.
    return Utils.getSpUtils().getBoolean("key_if_allowed_all_apps", true);
  }

  public static boolean isP2PEnable() {
    return Utils.getSpUtils().getBoolean("key_p2p_enable_key");
  }

  public static String getAllowAppList() {
    return Utils.getSpUtils().getString("key_allow_app_list");
  }
}
