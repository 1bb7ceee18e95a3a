/*
 * Started service that picks and launches a VPN connection, either IKEv2 through CharonVpnService
 * or OpenVPN with ordered TCP and UDP connection lists. The static helpers send intents whose
 * action onStartCommand dispatches on, and the extras from the last start (host, ports, password,
 * country name) are kept for the start methods. In onCreate it binds to AllVpnStateService and
 * listens for state changes. In auto mode, the first DISABLED state with a retry count of zero
 * switches once to the other protocol; a later DISABLED state posts ConnectionFailedEvent. Every
 * start sets AllConnectManager's connecting flag to true; CONNECTED or a final failure sets it
 * back to false.
 */
package free.vpn.unblock.proxy.securevpn.allconnect;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.blankj.utilcode.utils.Utils;
import com.free.allconnect.event.ConnectionFailedEvent;
import com.orhanobut.logger.Logger;

import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnProfile;
import de.blinkt.openvpn.utils.ProfileUtils;

import com.free.allconnect.AllConnectManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.security.CertificateUtils;

public class AllConnectService extends Service implements AllVpnStateService.StateChangeListener {

    public AllConnectService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven only by start intents.
        return null;
    }

    /**
     * Null until the binding completes and again after a disconnect, so stateChanged and
     * stopOpenVpn check it first.
     */
    private AllVpnStateService stateService;
    /**
     * Holds the extras of the most recent start intent that had extras; a stop intent returns
     * before this is assigned.
     */
    private Bundle extras;

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the bound service is AllVpnStateService running in this same
            // process.
            AllVpnStateService.ServiceBinder binder = (AllVpnStateService.ServiceBinder) service;
            stateService = binder.getService();
            // From here on, state changes reach stateChanged.
            stateService.addStateListener(AllConnectService.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stateService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(this, AllVpnStateService.class);
        // BIND_AUTO_CREATE starts the state service if it is not already running.
        bindService(intent, serviceConnection,
                Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateService != null) {
            // The listener is removed before unbinding, so the state service stops calling into
            // this destroyed service.
            stateService.removeStateListener(this);
        }
        unbindService(serviceConnection);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            // Stop is checked before the extras are read, so a stop intent needs no extras.
            if (ACTION_STOP.equals(intent.getAction())) {
                stopAllVpn();
                return START_NOT_STICKY;
            }
            this.extras = intent.getExtras();
            // A start action without extras returns the default from super, and nothing is
            // started.
            if (extras != null) {
                if (ACTION_START_AUTO.equals(intent.getAction())) {
                    startAutoConnect();
                    return START_STICKY;
                } else if (ACTION_START_IKE.equals(intent.getAction())) {
                    // Choosing a protocol directly turns off auto mode, so a later DISABLED state
                    // will not trigger the fallback.
                    AllConnectManager.getInstance().setAutoConnect(false);
                    startIke();
                    return START_STICKY;
                } else if (ACTION_START_OPEN_TCP.equals(intent.getAction())) {
                    AllConnectManager.getInstance().setAutoConnect(false);
                    startOpenTcp();
                    return START_STICKY;
                } else if (ACTION_START_OPEN_UDP.equals(intent.getAction())) {
                    AllConnectManager.getInstance().setAutoConnect(false);
                    startOpenUdp();
                    return START_STICKY;
                }
            }
            return super.onStartCommand(intent, flags, startId);
        }
        // A null intent is what the system delivers when it restarts a sticky service; the service
        // then returns without reconnecting.
        return START_NOT_STICKY;
    }

    private void startAutoConnect() {
        AllConnectManager.getInstance().setAutoConnect(true);
        // Resetting the count allows one fallback for each auto start.
        AllConnectManager.getInstance().resetRetryCount();
        String lastSuccessMode = AllConnectManager.getInstance().getLastSuccessConnectMode();
        Logger.d("start auto lastSuccessConnectMode = " + lastSuccessMode);
        // Any other value, null included, goes to OpenVPN, where the mode string sets the order of
        // the connections.
        if (TextUtils.equals(lastSuccessMode, "mode_ike_vpn")) {
            startIke();
        } else {
            connectOpenVpn(lastSuccessMode);
        }
    }

    @Override
    public void stateChanged() {
        if (stateService != null) {
            AllVpnStateService.ConnectState connectState = stateService.getConnectState();
            Logger.d("connectState = " + connectState);

            // Only a CONNECTED state clears the connecting flag; in auto mode, states that are
            // neither CONNECTED nor DISABLED change nothing.
            if (connectState == AllVpnStateService.ConnectState.CONNECTED) {
                AllConnectManager.getInstance().setConnecting(false);
            } else if (AllConnectManager.getInstance().isAutoConnect()) {
                // First failure in auto mode: fall back to the other protocol once
                if (AllConnectManager.getInstance().getRetryCount() == 0
                        && connectState == AllVpnStateService.ConnectState.DISABLED) {
                    // Example: if the last success was "mode_ike_vpn", IKEv2 was tried first, so
                    // the fallback is OpenVPN; configureMixedConnections then uses its default
                    // order.
                    String lastSuccessMode = AllConnectManager.getInstance().getLastSuccessConnectMode();
                    if (TextUtils.equals(lastSuccessMode, "mode_ike_vpn")) {
                        connectOpenVpn(lastSuccessMode);
                    } else {
                        startIke();
                    }
                    // The count is now above zero, so the next DISABLED state takes the failure
                    // branch.
                    AllConnectManager.getInstance().increaseRetryCount();
                } else if (connectState == AllVpnStateService.ConnectState.DISABLED) {
                    // the other protocol failed too
                    AllConnectManager.getInstance().setConnecting(false);
                    EventBus.getDefault().post(new ConnectionFailedEvent());
                }
            } else {
                // Outside auto mode, any state other than CONNECTED clears the connecting flag,
                // intermediate states included.
                AllConnectManager.getInstance().setConnecting(false);
            }
        }
    }


    private static final String ACTION_START_IKE = "com.free.allconnect.ACTION_START_IKE";
    private static final String ACTION_START_OPEN_TCP = "com.free.allconnect.ACTION_START_OPEN_TCP";
    private static final String ACTION_START_OPEN_UDP = "com.free.allconnect.ACTION_START_OPEN_UDP";

    private static final String ACTION_START_AUTO = "com.free.allconnect.ACTION_START_AUTO";
    private static final String ACTION_STOP = "com.free.allconnect.ACTION_STOP";

    /**
     * The stop request goes through onStartCommand to stopAllVpn.
     */
    public static void stopVpnService(Context context) {
        Intent intent = new Intent(context, AllConnectService.class);
        intent.setAction(ACTION_STOP);
        context.startService(intent);
    }

    /**
     * Connects in the given mode: IKEv2, TCP or UDP, else auto.
     */
    public static void start(Context context, Bundle bundle, String connectMode) {
        Intent intent = new Intent(context, AllConnectService.class);
        // The modes are matched exactly; any other value, null included, starts auto mode.
        if (TextUtils.equals(connectMode, "IKEv2")) {
            intent.setAction(ACTION_START_IKE);
        } else if (TextUtils.equals(connectMode, "TCP")) {
            intent.setAction(ACTION_START_OPEN_TCP);
        } else if (TextUtils.equals(connectMode, "UDP")) {
            intent.setAction(ACTION_START_OPEN_UDP);
        } else {
            intent.setAction(ACTION_START_AUTO);
        }
        // The bundle carries the keys read later, such as bundle_host, bundle_pwd,
        // bundle_country_name and the port lists.
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Same as start with a mode that doesn't match.
     */
    public static void startAutoService(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AllConnectService.class);
        intent.setAction(ACTION_START_AUTO);
        intent.putExtras(bundle);
        context.startService(intent);
    }


    private void stopAllVpn() {
        // Auto mode is turned off before the VPNs are stopped, so the DISABLED states caused by
        // the teardown only clear the connecting flag and start no fallback.
        AllConnectManager.getInstance().setAutoConnect(false);
        stopCharon();
        stopOpenVpn();
        // onDestroy then removes the listener and unbinds from the state service.
        stopSelf();
    }

    private void connectOpenVpn(String connectMode) {
        Logger.d("start open");
        AllConnectManager.getInstance().setConnecting(true);
        // createVpnProfile returns null on failure; in that case no connection is started.
        VpnProfile profile = ProfileUtils.createVpnProfile();
        if (profile != null) {
            configureMixedConnections(profile, extras, connectMode);
            VPNLaunchHelper.startOpenVpn(profile, Utils.getContext());
        }
    }

    private void startOpenUdp() {
        Logger.d("start open udp");
        AllConnectManager.getInstance().setConnecting(true);
        VpnProfile profile = ProfileUtils.createVpnProfile();
        if (profile != null) {
            configureUdpConnections(profile, extras);
            VPNLaunchHelper.startOpenVpn(profile, Utils.getContext());
        }
    }

    private void startOpenTcp() {
        Logger.d("start open tcp");
        AllConnectManager.getInstance().setConnecting(true);
        VpnProfile profile = ProfileUtils.createVpnProfile();
        if (profile != null) {
            configureTcpConnections(profile, extras);
            VPNLaunchHelper.startOpenVpn(profile, Utils.getContext());
        }
    }

    private void startIke() {
        Logger.d("start ike");
        // The certificate is imported again before every IKEv2 start.
        CertificateUtils.importMyCertificate(this);
        AllConnectManager.getInstance().setConnecting(true);
        Bundle args = new Bundle();
        // extras is never null here: onStartCommand calls this only after its null check, and the
        // fallback reuses the last non-null extras.
        String host = extras.getString("bundle_host");
        args.putString("gateway", host);
        args.putString("username", "myvpn");
        String pwd = extras.getString("bundle_pwd");
        args.putString("password", pwd);
        String name = extras.getString("bundle_country_name");
        // Example: a country name of "Japan" gives the name "VPN - Japan".
        args.putString("name", "VPN - " + name);

        Intent intent = new Intent(this, CharonVpnService.class);
        intent.putExtras(args);

        startService(intent);
    }

    private void stopCharon() {
        // Unlike the intent from startIke, this one carries no gateway extras.
        Intent intent = new Intent(this, CharonVpnService.class);
        startService(intent);
    }

    private void stopOpenVpn() {
        if (stateService != null) {
            // When bound, the service disconnects through the state service and also sends the
            // stop action to OpenVPNService.
            stateService.disconnect();
        }

        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("com.swift.vpn.ACTION_STOP");
        startService(intent);
    }

    private void configureUdpConnections(VpnProfile profile, Bundle extras) {
        String host = extras.getString("bundle_host");
        ArrayList<Integer> udpPorts = extras.getIntegerArrayList("bundle_udp_ports");
        // A missing or empty list falls back to two built-in ports.
        if (udpPorts == null || udpPorts.isEmpty()) {
            udpPorts = new ArrayList<>();
            udpPorts.add(110);
            udpPorts.add(119);
        }

        profile.mConnections = new Connection[2];
        Connection udp = new Connection();
        udp.mServerName = host;
        udp.mServerPort = "" + udpPorts.get(0);
        udp.mConnectTimeout = 5;

        Connection udp1 = new Connection();
        udp1.mServerName = host;
        // Math.min(1, size - 1) picks the second port, or the first again when the list has one
        // entry: [53] uses 53 for both connections. Ports after the second are ignored.
        udp1.mServerPort = "" + udpPorts.get(Math.min(1, udpPorts.size() - 1));
        udp1.mConnectTimeout = 5;

        profile.mConnections[0] = udp;
        profile.mConnections[1] = udp1;

        // The retry settings are set as strings, the same way for all three connection setups.
        profile.mConnectRetry = "1";
        profile.mConnectRetryMax = "1";

    }

    private void configureTcpConnections(VpnProfile profile, Bundle extras) {
        String host = extras.getString("bundle_host");
        ArrayList<Integer> tcpPorts = extras.getIntegerArrayList("bundle_tcp_ports");
        if (tcpPorts == null || tcpPorts.isEmpty()) {
            tcpPorts = new ArrayList<>();
            tcpPorts.add(443);
            tcpPorts.add(8080);
        }

        profile.mConnections = new Connection[2];
        Connection tcp = new Connection();
        tcp.mServerName = host;
        tcp.mServerPort = "" + tcpPorts.get(0);
        tcp.mConnectTimeout = 5;
        // Only the TCP connections set mUseUdp; the UDP ones keep whatever Connection sets by
        // default.
        tcp.mUseUdp = false;

        Connection tcp1 = new Connection();
        tcp1.mServerName = host;
        tcp1.mServerPort = "" + tcpPorts.get(Math.min(1, tcpPorts.size() - 1));
        tcp1.mConnectTimeout = 5;
        tcp1.mUseUdp = false;

        profile.mConnections[0] = tcp;
        profile.mConnections[1] = tcp1;

        profile.mConnectRetry = "1";
        profile.mConnectRetryMax = "1";

    }

    /**
     * Builds four connections, from the first and second ports of each protocol, and orders them
     * by connectMode.
     */
    private void configureMixedConnections(VpnProfile profile, Bundle extras, String connectMode) {
        String host = extras.getString("bundle_host");
        ArrayList<Integer> tcpPorts = extras.getIntegerArrayList("bundle_tcp_ports");
        if (tcpPorts == null || tcpPorts.isEmpty()) {
            tcpPorts = new ArrayList<>();
            tcpPorts.add(443);
            tcpPorts.add(8080);
        }

        ArrayList<Integer> udpPorts = extras.getIntegerArrayList("bundle_udp_ports");
        if (udpPorts == null || udpPorts.isEmpty()) {
            udpPorts = new ArrayList<>();
            udpPorts.add(110);
            udpPorts.add(119);
        }

        Connection tcp = new Connection();
        tcp.mServerName = host;
        tcp.mServerPort = "" + tcpPorts.get(0);
        tcp.mConnectTimeout = 5;
        tcp.mUseUdp = false;

        Connection udp = new Connection();
        udp.mServerName = host;
        udp.mServerPort = "" + udpPorts.get(0);
        udp.mConnectTimeout = 5;

        Connection tcp1 = new Connection();
        tcp1.mServerName = host;
        tcp1.mServerPort = "" + tcpPorts.get(Math.min(1, tcpPorts.size() - 1));
        tcp1.mConnectTimeout = 5;
        tcp1.mUseUdp = false;

        Connection udp1 = new Connection();
        udp1.mServerName = host;
        udp1.mServerPort = "" + udpPorts.get(Math.min(1, udpPorts.size() - 1));
        udp1.mConnectTimeout = 5;

        profile.mConnectRetry = "1";
        profile.mConnectRetryMax = "1";

        // Order the connections so that the given mode is tried first
        profile.mConnections = new Connection[4];
        // Example: "mode_open_tcp_1" tries the second TCP port first, then the first UDP port, the
        // first TCP port and the second UDP port. Each order alternates between the protocols.
        if (TextUtils.equals(connectMode, "mode_open_tcp_1")) {
            profile.mConnections[0] = tcp1;
            profile.mConnections[1] = udp;
            profile.mConnections[2] = tcp;
            profile.mConnections[3] = udp1;
        } else if (TextUtils.equals(connectMode, "mode_open_udp_0")) {
            profile.mConnections[0] = udp;
            profile.mConnections[1] = tcp;
            profile.mConnections[2] = udp1;
            profile.mConnections[3] = tcp1;
        } else if (TextUtils.equals(connectMode, "mode_open_udp_1")) {
            profile.mConnections[0] = udp1;
            profile.mConnections[1] = tcp;
            profile.mConnections[2] = udp;
            profile.mConnections[3] = tcp1;
        } else {
            profile.mConnections[0] = tcp;
            profile.mConnections[1] = udp;
            profile.mConnections[2] = tcp1;
            profile.mConnections[3] = udp1;
        }

    }
}
