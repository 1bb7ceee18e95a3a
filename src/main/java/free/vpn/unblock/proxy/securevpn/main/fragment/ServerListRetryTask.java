package free.vpn.unblock.proxy.securevpn.main.fragment;

/**
 * Connects again, to the server the user picked in the server list.
 */
class ServerListRetryTask implements Runnable {
    private final ConnectFragment fragment;

    ServerListRetryTask(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The picked server is already current; this only starts the connect again.
        fragment.prepareVPNConnect();
    }
}
