package free.vpn.unblock.proxy.securevpn.iap;

/**
 * Billing settings. The Play licence key is left empty.
 */
public class BillingConfig {
    /**
     * A compile-time constant: users get it inlined, so rebuild them after changing it.
     */
    static final String licenseKey = "";
}
