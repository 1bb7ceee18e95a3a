package res;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * The layouts of the entry screens.
 */
public class Layouts {
    public static final int activity_transient = R.layout.activity_transient;
}
