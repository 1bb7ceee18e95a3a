package free.vpn.unblock.proxy.securevpn.iap;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

/**
 * Whether the user is subscribed: a purchase made through billing is saved here.
 */
public class SubscriptionHelper {
    static final String KEY_SUBSCRIPTION_SKU = "key_subscription_sku";

    public static boolean isSubscribed() {
        return !TextUtils.isEmpty(SPUtils.getInstance().getString(KEY_SUBSCRIPTION_SKU));
    }
}
