package free.vpn.unblock.proxy.securevpn.iap;

/**
 * Billing settings. The app's Play licence key is not in the sources: none is made here.
 */
public class BillingConfig {
    static final String licenseKey = "";
}
