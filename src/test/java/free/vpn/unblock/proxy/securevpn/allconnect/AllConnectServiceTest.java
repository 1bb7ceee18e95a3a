package free.vpn.unblock.proxy.securevpn.allconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.free.allconnect.AllConnectManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService.ConnectState;
import free.vpn.unblock.proxy.securevpn.allconnect.base.BaseVpnStateActivity;
import free.vpn.unblock.proxy.securevpn.allconnect.base.BaseVpnStateFragment;

import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.TrustedCertificateManager;

@RunWith(RobolectricTestRunner.class)
public class AllConnectServiceTest {

    /** A screen on the state service, as the app's screens are. */
    public static class StateActivity extends BaseVpnStateActivity {
        /**
         * States in the order they were reported, without consecutive repeats.
         */
        final List<ConnectState> seen = new ArrayList<>();

        public StateActivity() {
            // Hands a stock layout resource to the base class, so no app layout is needed.
            super(android.R.layout.simple_list_item_1);
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void onVpnStateServiceConnected() {
        }

        @Override
        protected void onStatusChanged() {
            // Appends only when the state differs from the last one recorded. For example,
            // DISABLED, DISABLED, CONNECTING is recorded as [DISABLED, CONNECTING].
            if (seen.isEmpty() || seen.get(seen.size() - 1) != connectionStatus) {
                seen.add(connectionStatus);
            }
        }
    }

    /** A fragment on the state service, as the app's fragments are. */
    public static class StateFragment extends BaseVpnStateFragment {
        /**
         * Counts every status callback, repeats included, so any callback after destroy would
         * change the count.
         */
        int changes;

        @Override
        protected void onStatusChanged() {
            changes++;
        }

        @Override
        protected void onStateServiceConnected() {
        }
    }

    /**
     * The copy is cloned when the field is set, before any test changes a property, and tearDown
     * restores it.
     */
    private final Properties savedProperties = (Properties) System.getProperties().clone();
    private ServiceHost host;
    private ActivityController<StateActivity> screenController;
    private StateActivity screen;
    /**
     * Sockets opened by listen(), which tearDown closes after the service has been stopped.
     */
    private final List<ServerSocket> servers = new ArrayList<>();

    @Before
    public void setUp() {
        host = new ServiceHost();
        screenController = Robolectric.buildActivity(StateActivity.class).setup();
        screen = screenController.get();
        // Waiting for the first state means seen is never empty, so tests can always read its last
        // element.
        host.runUntil(() -> !screen.seen.isEmpty());
    }

    @After
    public void tearDown() throws IOException {
        AllConnectService.stopVpnService(host.app);
        // Stopping the service and waiting for DISABLED leaves it idle before the screen and host
        // are torn down.
        host.runUntil(() -> host.stateService().getConnectState() == ConnectState.DISABLED);
        screenController.destroy();
        host.destroy();
        for (ServerSocket server : servers) {
            server.close();
        }
        System.setProperties(savedProperties);
    }

    private ServerSocket listen() throws IOException {
        ServerSocket server = new ServerSocket(0);
        servers.add(server);
        return server;
    }

    private int closedPort() throws IOException {
        // Binds a free port and closes the socket at once, returning a port that nothing in this
        // test listens on.
        try (ServerSocket server = new ServerSocket(0)) {
            return server.getLocalPort();
        }
    }

    private Bundle serverBundle(int tcp0, int tcp1, int udp0, int udp1) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_host", "127.0.0.1");
        bundle.putString("bundle_pwd", "secret");
        bundle.putString("bundle_country_name", "Japan");
        bundle.putIntegerArrayList("bundle_tcp_ports", new ArrayList<>(Arrays.asList(tcp0, tcp1)));
        bundle.putIntegerArrayList("bundle_udp_ports", new ArrayList<>(Arrays.asList(udp0, udp1)));
        return bundle;
    }

    private void start(String action, Bundle bundle) {
        // Starts the service with an explicit action, unlike the auto start used elsewhere.
        Intent intent = new Intent(host.app, AllConnectService.class).setAction(action).putExtras(bundle);
        host.app.startService(intent);
    }

    private static boolean accepted(ServerSocket server) throws IOException {
        // Returns true if a client connected within 200 ms, and closes the accepted socket at
        // once. A false means that port was not dialed within that window.
        server.setSoTimeout(200);
        try (Socket ignored = server.accept()) {
            return true;
        } catch (java.net.SocketTimeoutException e) {
            return false;
        }
    }

    private String notificationText() {
        // Reads the text of the last foreground notification that the state service posted.
        Notification notification = shadowOf(host.stateService()).getLastForegroundNotification();
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void autoConnectReachesConnectedAndTheScreenSeesIt() throws IOException {
        assertEquals("Not connected", notificationText());
        ServerSocket server = listen();
        // Only the first TCP port listens, so the auto start must succeed on that port.
        AllConnectService.startAutoService(host.app, serverBundle(server.getLocalPort(), closedPort(), closedPort(), closedPort()));
        host.runUntil(() -> screen.seen.contains(ConnectState.CONNECTED));

        assertEquals(Arrays.asList(ConnectState.DISABLED, ConnectState.CONNECTING, ConnectState.CONNECTED), screen.seen);
        assertTrue(accepted(server));
        // No IKE service start means the connection came up without falling back.
        assertEquals(0, host.starts(CharonVpnService.class));
        // Two seconds of idle let the notification switch from the not-connected text to the
        // traffic-rate text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(notificationText(), notificationText().startsWith("↓ 0 B/s ↑ 0 B/s"));

        AllConnectService.stopVpnService(host.app);
        host.runUntil(() -> screen.seen.get(screen.seen.size() - 1) == ConnectState.DISABLED);
        assertEquals(ConnectState.DISABLED, host.stateService().getConnectState());
        assertEquals("Not connected", notificationText());
        // a stop is no failure: no fallback to the other protocol
        for (Intent intent : host.started) {
            assertNull(intent.getStringExtra("gateway"));
        }
    }

    @Test
    public void aChangeOfNetworkWhileDisconnectedIsNotified() {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three network changes are sent in turn: WIFI, WIFI again, then MOBILE. Only after the
        // third is notification 1002 expected to be present.
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        boolean[] notified = {false, false, true};
        for (int i = 0; i < types.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    types[i], 0, true, NetworkInfo.State.CONNECTED));
            // After each change the connectivity broadcast is sent and the host is driven, so the
            // receiver has run before the notification is checked.
            host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            host.runUntil(() -> true);
            assertEquals(notified[i], shadowOf(nm).getNotification(1002) != null);
        }
    }

    @Test
    public void autoConnectFallsBackToTheOtherProtocolOnceThenEndsDisabled() throws IOException {
        // The IKE port is also a closed one, so the fallback attempt fails as well.
        System.setProperty("strongswan.ike.port", String.valueOf(closedPort()));
        AllConnectService.startAutoService(host.app, serverBundle(closedPort(), closedPort(), closedPort(), closedPort()));
        // The first attempt goes CONNECTING then DISABLED, and the single fallback does the same,
        // giving five states in all.
        List<ConnectState> expected = Arrays.asList(ConnectState.DISABLED, ConnectState.CONNECTING,
                ConnectState.DISABLED, ConnectState.CONNECTING, ConnectState.DISABLED);
        host.runUntil(() -> screen.seen.size() >= expected.size());
        // After the five states, another 300 ms of running lets any extra, unexpected state show
        // up before the list is compared.
        long settled = System.currentTimeMillis() + 300;
        host.runUntil(() -> System.currentTimeMillis() > settled);

        assertEquals(expected, screen.seen);
        // Exactly one IKE service start and a retry count of 1 show that the fallback happened
        // once.
        assertEquals(1, host.starts(CharonVpnService.class));
        assertEquals(1, AllConnectManager.getInstance().getRetryCount());
        // the IKE path imported the bundled CA certificate first
        assertFalse(TrustedCertificateManager.getInstance().reset().getAllCACertificates().isEmpty());
    }

    @Test
    public void ikeConnectsToTheGatewayAndIsRememberedAsTheModeThatWorked() throws IOException {
        ServerSocket gateway = listen();
        System.setProperty("strongswan.ike.port", String.valueOf(gateway.getLocalPort()));
        // Every port for the other protocol is closed, and the IKE port is set to the listening
        // gateway.
        start("com.free.allconnect.ACTION_START_IKE", serverBundle(closedPort(), closedPort(), closedPort(), closedPort()));
        host.runUntil(() -> screen.seen.contains(ConnectState.CONNECTED));

        assertTrue(accepted(gateway));
        assertEquals("mode_ike_vpn", AllConnectManager.getInstance().getLastSuccessConnectMode());
    }

    @Test
    public void openVpnTriesThePortsInTheOrderOfTheMode() throws IOException {
        ServerSocket udp1 = listen();
        ServerSocket tcp0 = listen();
        // With the last mode set to the second UDP port, the auto start dials that port first. It
        // connects there, so tcp0 is never dialed even though it also listens.
        AllConnectManager.getInstance().setLastConnectMode("mode_open_udp_1");
        AllConnectService.startAutoService(host.app, serverBundle(tcp0.getLocalPort(), closedPort(), closedPort(), udp1.getLocalPort()));
        host.runUntil(() -> screen.seen.contains(ConnectState.CONNECTED));
        assertTrue(accepted(udp1));
        assertFalse(accepted(tcp0));

        // the TCP action uses only the TCP ports, the second when the first does not answer
        AllConnectService.stopVpnService(host.app);
        // The screen must see DISABLED before the next start, so that the CONNECTED wait below
        // refers to the new connection.
        host.runUntil(() -> screen.seen.get(screen.seen.size() - 1) == ConnectState.DISABLED);
        ServerSocket tcp1 = listen();
        // TCP port 0 is closed and port 1 listens. Both UDP entries point at the listening udp1,
        // which must not be dialed.
        start("com.free.allconnect.ACTION_START_OPEN_TCP", serverBundle(closedPort(), tcp1.getLocalPort(), udp1.getLocalPort(), udp1.getLocalPort()));
        host.runUntil(() -> screen.seen.get(screen.seen.size() - 1) == ConnectState.CONNECTED);
        assertTrue(accepted(tcp1));
        assertFalse(accepted(udp1));
    }

    @Test
    public void aPortListOfOneEntryServesBothConnectionsOfItsProtocol() throws IOException {
        ServerSocket server = listen();
        Bundle bundle = serverBundle(0, 0, 0, 0);
        // One-entry lists replace the two-entry ones. Each of AUTO, TCP and UDP must then connect
        // through that single port.
        bundle.putIntegerArrayList("bundle_tcp_ports", new ArrayList<>(Arrays.asList(server.getLocalPort())));
        bundle.putIntegerArrayList("bundle_udp_ports", new ArrayList<>(Arrays.asList(server.getLocalPort())));
        for (String mode : new String[]{"AUTO", "TCP", "UDP"}) {
            AllConnectService.start(host.app, bundle, mode);
            host.runUntil(() -> screen.seen.get(screen.seen.size() - 1) == ConnectState.CONNECTED);
            assertTrue(mode, accepted(server));
            AllConnectService.stopVpnService(host.app);
            // Each mode is stopped and reaches DISABLED before the next mode starts, so the
            // CONNECTED wait belongs to the new mode.
            host.runUntil(() -> screen.seen.get(screen.seen.size() - 1) == ConnectState.DISABLED);
        }
    }

    @Test
    public void aDestroyedFragmentIsToldNoMoreStates() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        StateFragment fragment = new StateFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // The fragment must have received at least one state before its activity is destroyed.
        host.runUntil(() -> fragment.changes > 0);
        controller.destroy();
        int changes = fragment.changes;
        // SELECTING is set directly on the state service. Waiting until the activity has seen it
        // proves the change went out, and the fragment's count must not have moved.
        host.stateService().setConnectState(ConnectState.SELECTING);
        host.runUntil(() -> screen.seen.contains(ConnectState.SELECTING));
        assertEquals(changes, fragment.changes);
    }
}
