// Stand-in for ics-openvpn's OpenVPNService (the engine is not served). It tries a TCP connection to each
// remote of the profile in order, with the remote's timeout, and reports CONNECTED on the first that answers,
// else NOTCONNECTED; any intent with an action stops it.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.net.InetSocketAddress;
import java.net.Socket;

public class OpenVPNService extends Service {
    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";
    private static final int DEFAULT_TIMEOUT_SECONDS = 10;

    private Thread connectThread;
    private Socket tunnel;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields null here; the real service returns a binder that clients use to control
        // it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any action stops the service in this stub; the real service acts on particular actions
        // such as pause, resume and disconnect.
        if (intent != null && intent.getAction() != null) {
            disconnect();
            VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
            return START_NOT_STICKY;
        }
        VpnProfile profile = intent == null ? null
                : ProfileManager.get(this, intent.getStringExtra(EXTRA_PROFILE_UUID));
        if (profile == null) {
            VpnStatus.updateStateString("NOPROCESS", "no profile", ConnectionStatus.LEVEL_NOTCONNECTED);
            return START_NOT_STICKY;
        }
        if (disconnect()) {
            VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
        }
        connectThread = new Thread(() -> connect(profile), "OpenVPNStandIn");
        connectThread.start();
        return START_STICKY;
    }

    private void connect(VpnProfile profile) {
        VpnStatus.updateStateString("VPN_GENERATE_CONFIG", "", ConnectionStatus.LEVEL_START);
        for (int i = 0; i < profile.mConnections.length; i++) {
            Connection connection = profile.mConnections[i];
            if (i > 0) {
                VpnStatus.updateStateString("RECONNECTING", "", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            }
            VpnStatus.updateStateString("WAIT", connection.mServerName + ":" + connection.mServerPort,
                    ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            int timeout = connection.mConnectTimeout > 0 ? connection.mConnectTimeout : DEFAULT_TIMEOUT_SECONDS;
            // A plain TCP socket is opened even for UDP remotes, and no VPN interface is set up;
            // the real service runs the OpenVPN process over VpnService.
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(connection.mServerName,
                        Integer.parseInt(connection.mServerPort)), timeout * 1000);
            } catch (Exception e) {
                closeQuietly(socket);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                continue;
            }
            synchronized (this) {
                if (Thread.currentThread().isInterrupted()) {
                    closeQuietly(socket);
                    return;
                }
                tunnel = socket;
            }
            VpnStatus.setConnectedVPN(profile.getUUIDString());
            VpnStatus.updateStateString("CONNECTED", "", ConnectionStatus.LEVEL_CONNECTED);
            return;
        }
        VpnStatus.updateStateString("NOPROCESS", "no remote answered", ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    /** Ends the running connection, if any; returns whether there was one. */
    private synchronized boolean disconnect() {
        boolean running = connectThread != null;
        if (connectThread != null) {
            connectThread.interrupt();
            connectThread = null;
        }
        if (tunnel != null) {
            closeQuietly(tunnel);
            tunnel = null;
        }
        return running;
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }
}
