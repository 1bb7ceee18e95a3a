/*
 * Robolectric tests for the splash screen's routing and for the connect fragment reaching a
 * connected VPN. Each test starts a local HTTP server over stubs/localapi, points the config and
 * IP-info URLs at it through system properties, and makes a ServiceHost. tearDown stops the VPN
 * service and waits for the DISABLED state, then destroys the host, stops the server, closes any
 * sockets the test bound and restores the properties.
 */
package free.vpn.unblock.proxy.securevpn.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.free.allconnect.AllConnectManager;
import com.free.base.gdpr.PrivacyActivity;
import com.free.base.guide.GuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.allconnect.AllConnectService;
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService.ConnectState;
import free.vpn.unblock.proxy.securevpn.allconnect.ServiceHost;
import free.vpn.unblock.proxy.securevpn.main.ConnectFragment;
import free.vpn.unblock.proxy.securevpn.main.MainActivity;
import localapi.LocalApiServer;

/** The old splash and the old connect screen. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own copy; it is restored last in
     * tearDown, undoing both URL properties set in setUp.
     */
    private final Properties savedProperties = (Properties) System.getProperties().clone();
    /**
     * Sockets a test binds to stand for VPN server ports; tearDown closes them so the next test
     * can bind the same ports.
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
        AllConnectService.stopVpnService(host.app);
        // Waits for DISABLED before destroying the host, so the stop has gone through the state
        // service first.
        host.runUntil(() -> host.stateService().getConnectState() == ConnectState.DISABLED);
        host.destroy();
        api.stop();
        for (ServerSocket server : servers) {
            server.close();
        }
        System.setProperties(savedProperties);
    }

    /**
     * Builds the splash, lets the host run, and advances the main looper by two seconds of virtual
     * time. The splash must be finishing by then, and the activity it started is launched through
     * the host and returned.
     */
    private Activity splashToNext() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        host.runUntil(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return host.launchNext();
    }

    @Test
    public void theOldSplashGoesThroughPrivacyAndGuideOnceThenStraightToMain() {
        // First run: the splash opens privacy, agreeing opens the guide, and starting the guide
        // opens MainActivity.
        Activity privacy = splashToNext();
        assertTrue(privacy instanceof PrivacyActivity);
        privacy.findViewById(R.id.privacy_agree).performClick();
        Activity guide = host.launchNext();
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.guide_start).performClick();
        assertTrue(host.launchNext() instanceof MainActivity);

        // A second splash in the same test must go straight to MainActivity, so the privacy and
        // guide steps are shown only once.
        assertTrue(splashToNext() instanceof MainActivity);
    }

    @Test
    public void aConnectTapOnTheOldConnectScreenReachesConnected() throws IOException {
        // the local VPN server: 127.0.0.1 answers its ping port and its first TCP port (stubs/localapi/init.json)
        for (int port : new int[]{17001, 17443}) {
            ServerSocket server = new ServerSocket();
            // Reuse-address lets the port be bound while an earlier connection on it still lingers
            // in TIME_WAIT.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            servers.add(server);
        }
        ShadowVpnService.setPrepareResult(null); // the VPN is already allowed
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConnectFragment fragment = new ConnectFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.runUntil(() -> true);

        View connectedIcon = fragment.getView().findViewById(R.id.connected_icon);
        fragment.getView().findViewById(R.id.connect_btn).performClick();
        host.runUntil(() -> host.stateService().getConnectState() == ConnectState.CONNECTED);
        assertTrue(connectedIcon.isSelected());
        assertEquals("127.0.0.1", AllConnectManager.getInstance().getCurrentServer().getHost());
    }
}
