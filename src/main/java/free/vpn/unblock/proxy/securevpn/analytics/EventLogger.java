/*
 * Writes each purchase as one log line: order id, then price, then currency.
 */
package free.vpn.unblock.proxy.securevpn.analytics;

import base.core.log.Logger;

/**
 * Records revenue events.
 */
public class EventLogger {

    public static void logPurchase(String orderId, String currency, double price) {
        Logger.log("purchase " + orderId + " " + price + " " + currency);
    }
}
