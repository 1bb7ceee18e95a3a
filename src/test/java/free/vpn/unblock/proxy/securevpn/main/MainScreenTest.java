package free.vpn.unblock.proxy.securevpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.allconnect.AllConnectManager;
import com.free.allconnect.event.ConnectionEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.allconnect.AllConnectService;
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService.ConnectState;
import free.vpn.unblock.proxy.securevpn.allconnect.ServiceHost;
import free.vpn.unblock.proxy.securevpn.config.ServerListTabActivity;
import free.vpn.unblock.proxy.securevpn.dialog.ConnectModeListDialog;
import free.vpn.unblock.proxy.securevpn.view.ConnectModeAutoView;
import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Copy taken before setUp sets the URL properties; tearDown restores it.
     */
    private final Properties savedProperties = (Properties) System.getProperties().clone();
    /**
     * Listeners opened by openLocalServer; tearDown closes them.
     */
    private final List<ServerSocket> servers = new ArrayList<>();
    private ServiceHost host;
    private LocalApiServer api;

    @Before
    public void setUp() throws IOException {
        api = new LocalApiServer(0, new File("stubs/localapi"));
        System.setProperty("securevpn.config.url", api.url() + "/v1/init");
        System.setProperty("securevpn.ipinfo.url", api.url() + "/json");
        host = new ServiceHost();
    }

    @After
    public void tearDown() throws IOException {
        // Runs whether or not the test connected; waiting for DISABLED lets the services wind the
        // connection down before they are destroyed.
        AllConnectService.stopVpnService(host.app);
        host.runUntil(() -> host.stateService().getConnectState() == ConnectState.DISABLED);
        host.destroy();
        api.stop();
        for (ServerSocket server : servers) {
            server.close();
        }
        System.setProperties(savedProperties);
    }

    /** The local VPN server: 127.0.0.1 answers its ping port and its first TCP port (stubs/localapi/init.json). */
    private void openLocalServer() throws IOException {
        for (int port : new int[]{17001, 17443}) {
            ServerSocket server = new ServerSocket();
            // Reuse lets the next test bind the same fixed ports right after this one closes them.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            servers.add(server);
        }
    }

    private Activity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A condition that is true at once gives one pass: the splash's started services get their
        // intents and the looper idles.
        host.runUntil(() -> true);
        // Two seconds of looper time lets delayed work posted by the splash run and start the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The activity the splash started, which the first test checks is MainActivity.
        Activity main = host.launchNext();
        host.runUntil(() -> AllConnectManager.getInstance().hasPingResults()
                && !AllConnectManager.getInstance().isLoadingOrPinging());
        assertTrue(splash.isFinishing());
        return main;
    }

    /** The user allows the app's VPN in the system's dialog (request 2000; plain starts are passed over). */
    private void allowVpn(Activity main) {
        // Starts for result with another request code are consumed and skipped; the 2000 one is
        // only peeked, so it stays queued for the receiveResult below.
        host.runUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(main).peekNextStartedActivityForResult();
            if (next != null && next.requestCode != 2000) {
                shadowOf(main).getNextStartedActivityForResult();
            }
            return next != null && next.requestCode == 2000;
        });
        // Answers the consent request with RESULT_OK, as if the user allowed the VPN.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    private static ConnectState state(ServiceHost host) {
        return host.stateService().getConnectState();
    }

    @Test
    public void aConnectTapReachesConnectedOnScreenAndASecondTapDisconnects() throws IOException {
        openLocalServer();
        Activity main = startApp();
        assertTrue(main instanceof MainActivity);
        View connectedIcon = main.findViewById(R.id.connected_icon);

        main.findViewById(R.id.action_connect).performClick();
        allowVpn(main);
        host.runUntil(() -> state(host) == ConnectState.CONNECTED);
        assertTrue(connectedIcon.isSelected());
        assertEquals("United States", ((TextView) main.findViewById(R.id.server_name)).getText().toString());
        assertEquals("127.0.0.1", AllConnectManager.getInstance().getCurrentServer().getHost());

        // the location text names the server once, however often the state is told
        EventBus.getDefault().post(new ConnectionEvent());
        String location = ((TextView) main.findViewById(R.id.tv_location_title)).getText().toString();
        assertEquals(location, 1, location.split("Server location: United States", -1).length - 1);

        main.findViewById(R.id.action_connect).performClick();
        // Disconnecting asks for confirmation first; the dialog's confirm button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        host.runUntil(() -> state(host) == ConnectState.DISABLED);
        assertTrue(!connectedIcon.isSelected());
    }

    @Test
    public void theChosenModeIsTheOneTheConnectUses() throws IOException {
        openLocalServer();
        Activity main = startApp();
        main.findViewById(R.id.help_mode_dialog).performClick();
        ViewGroup modes = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The fourth row of the mode dialog is OpenVPN (TCP); tapping it leads to the VPN consent
        // request that allowVpn answers.
        assertEquals("OpenVPN (TCP)", ((TextView) modes.getChildAt(3).findViewById(R.id.tvTitle)).getText().toString());
        modes.getChildAt(3).performClick();
        allowVpn(main);

        host.runUntil(() -> state(host) == ConnectState.CONNECTED);
        assertEquals("TCP", AllConnectManager.getInstance().getConnectMode());
        assertEquals("OpenVPN (TCP)", ((TextView) main.findViewById(R.id.mode_text)).getText().toString());
        Intent connect = null;
        // Keeps the last intent sent to AllConnectService, the one for this connect.
        for (Intent intent : host.started) {
            if (intent.getComponent().getClassName().equals(AllConnectService.class.getName())) {
                connect = intent;
            }
        }
        assertEquals("com.free.allconnect.ACTION_START_OPEN_TCP", connect.getAction());
    }

    @Test
    public void theServerViewOpensTheServerListAndTheOldModeListSetsTheMode() {
        Activity main = startApp();
        main.findViewById(R.id.action_server).performClick();
        assertEquals(ServerListTabActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // showDialog returns the dialog, so its option views are reached directly; the third one
        // is OpenVPN UDP.
        ViewGroup options = ConnectModeListDialog.showDialog(main).findViewById(R.id.layout_vip_options);
        assertEquals("OpenVPN UDP", ((TextView) options.getChildAt(2)).getText().toString());
        options.getChildAt(2).performClick();
        assertEquals("UDP", AllConnectManager.getInstance().getConnectMode());
    }

    @Test
    public void theInlineModeViewTellsItsOwnerTheTappedMode() {
        // Built alone on the application context, outside any activity; its own row taps must
        // reach the listener.
        ConnectModeAutoView view = new ConnectModeAutoView(host.app);
        List<String> told = new ArrayList<>();
        view.setListener(new ConnectModeAutoView.ModeSelectListener() {
            @Override
            public void onAutoSelected() {
                told.add("AUTO");
            }

            @Override
            public void onModeSelected(String mode) {
                told.add(mode);
            }
        });
        ViewGroup modes = view.findViewById(R.id.recycler_view);
        modes.getChildAt(3).performClick();
        modes.getChildAt(0).performClick();
        // Taps are told in order: TCP for the fourth row, then onAutoSelected for the first, and
        // the manager is left in AUTO.
        assertEquals(Arrays.asList("TCP", "AUTO"), told);
        assertEquals("AUTO", AllConnectManager.getInstance().getConnectMode());
    }

    @Test
    public void aConnectWithNoServerAnsweringLeadsToConnectFailed() {
        // No openLocalServer here, so no listener answers on 127.0.0.1.
        Activity main = startApp();
        main.findViewById(R.id.action_connect).performClick();
        allowVpn(main);
        // Waits for any activity start, which must be ConnectFailedActivity, with the state back
        // at DISABLED.
        host.runUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        assertEquals(ConnectFailedActivity.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ConnectState.DISABLED, state(host));
    }

    @Test
    public void whatsIpShowsTheIpTheLocalServerAnswered() {
        Activity main = startApp();
        // The lookup goes to the local API's /json; its result must exist before the screen is
        // opened.
        host.runUntil(() -> AllConnectManager.getInstance().getIpInfo() != null);
        main.findViewById(R.id.action_ip_info).performClick();
        Activity ipInfo = host.launchNext();
        assertTrue(((TextView) ipInfo.findViewById(R.id.info_text)).getText().toString().contains("IP: 127.0.0.1"));
    }

    @Test
    public void withNoNetworkTheSplashShowsItsToastAndStays() {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test takes the connection away.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three looper seconds, more than the two startApp waits, yet the splash must still start
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("No network available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
