// Stand-in for strongSwan's CharonVpnService (the IKEv2 engine is not served). Started with a gateway, it
// checks that a CA certificate is trusted, then tries a TCP connection to the gateway's IKE port (system
// property strongswan.ike.port, default 500) and reports CONNECTED, or CONNECTING with an error, to the
// bound VpnStateService. Started without a gateway, it disconnects.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.net.InetSocketAddress;
import java.net.Socket;

public class CharonVpnService extends Service {
    private static final int TIMEOUT_MS = 5000;

    private VpnStateService mService;
    private Intent mPending;
    private Thread mConnectThread;
    private Socket mTunnel;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((VpnStateService.LocalBinder) service).getService();
            if (mPending != null) {
                handle(mPending);
                mPending = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, VpnStateService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mService == null) {
            mPending = intent;
        } else {
            handle(intent);
        }
        return START_NOT_STICKY;
    }

    private void handle(Intent intent) {
        String gateway = intent == null ? null : intent.getStringExtra("gateway");
        disconnect();
        if (gateway == null) {
            mService.setState(VpnStateService.State.DISABLED, VpnStateService.ErrorState.NO_ERROR);
            return;
        }
        mService.setState(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.NO_ERROR);
        mConnectThread = new Thread(() -> connect(gateway), "CharonStandIn");
        mConnectThread.start();
    }

    private void connect(String gateway) {
        // The stub only checks that the store holds some CA certificate, while strongSwan reports
        // PEER_AUTH_FAILED when the gateway's certificate fails to verify against the trusted
        // ones.
        if (TrustedCertificateManager.getInstance().getAllCACertificates().isEmpty()) {
            mService.setState(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.PEER_AUTH_FAILED);
            return;
        }
        Socket socket = new Socket();
        try {
            // IKE runs over UDP in strongSwan, but this stub only checks that a TCP connection to
            // the port opens, so no IKE exchange takes place and no tunnel carries traffic.
            socket.connect(new InetSocketAddress(gateway, Integer.getInteger("strongswan.ike.port", 500)), TIMEOUT_MS);
        } catch (Exception e) {
            closeQuietly(socket);
            mService.setState(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.UNREACHABLE);
            return;
        }
        synchronized (this) {
            if (Thread.currentThread().isInterrupted()) {
                closeQuietly(socket);
                return;
            }
            mTunnel = socket;
        }
        mService.setState(VpnStateService.State.CONNECTED, VpnStateService.ErrorState.NO_ERROR);
    }

    private synchronized void disconnect() {
        if (mConnectThread != null) {
            mConnectThread.interrupt();
            mConnectThread = null;
        }
        if (mTunnel != null) {
            closeQuietly(mTunnel);
            mTunnel = null;
        }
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
        unbindService(mServiceConnection);
        super.onDestroy();
    }
}
