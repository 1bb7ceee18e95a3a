package free.vpn.unblock.proxy.securevpn.main.fragment;

/**
 * Connects again, to the fastest server, after the user picked the auto choice in the server list.
 */
class ReconnectTask implements Runnable {
    private final ConnectFragment fragment;

    ReconnectTask(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The auto pick is already made; this only starts the connect again.
        fragment.prepareVPNConnect();
    }
}
