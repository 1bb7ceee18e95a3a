package free.vpn.unblock.proxy.securevpn.iap;

/**
 * A subscription choice of the purchase screen, which the user selects before buying it.
 */
public interface ItemSelectable {
    boolean isActive();

    /**
     * Sets the highlight; isActive should then answer the same value.
     */
    void setItemActive(boolean active);
}
