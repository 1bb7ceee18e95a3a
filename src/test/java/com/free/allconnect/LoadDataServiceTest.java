/*
 * Robolectric tests of LoadDataService against a local HTTP server that serves stub files, with
 * the config and IP-info URLs set as system properties. A Recorder is both the service's load
 * callback and an EventBus subscriber, so callbacks and posted events land in one ordered list,
 * which the tests wait on through ServiceHost.runUntil. The checks cover the split into free and
 * VIP servers, their ports, the choice of the fastest server by ping, a failed config load that
 * leaves the list unchanged, and IP info.
 */
package com.free.allconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.free.allconnect.event.IpInfoUpdateEvent;
import com.free.allconnect.event.PingFinishedEvent;
import com.free.allconnect.service.LoadDataService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import free.vpn.unblock.proxy.securevpn.allconnect.ServiceHost;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoadDataServiceTest {

    /**
     * Callback strings and event objects share one list, so the asserts can check their relative
     * order.
     */
    public static class Recorder implements LoadDataService.LoadCallback {
        final List<Object> seen = new ArrayList<>();

        @Override
        public void onLoadStart() {
            seen.add("start");
        }

        @Override
        public void onLoadSuccess() {
            seen.add("success");
        }

        @Override
        public void onLoadFailed() {
            seen.add("failed");
        }

        @Override
        public void onPingFinished() {
            seen.add("ping");
        }

        @Subscribe
        public void onEvent(PingFinishedEvent event) {
            seen.add(event);
        }

        @Subscribe
        public void onEvent(IpInfoUpdateEvent event) {
            seen.add(event);
        }
    }

    /**
     * Cloned before any test sets a URL property and restored in tearDown, so one test's URLs
     * don't reach the next.
     */
    private final Properties savedProperties = (Properties) System.getProperties().clone();
    private ServiceHost host;
    private LocalApiServer api;
    private final Recorder recorder = new Recorder();
    private LoadDataService service;

    @Before
    public void setUp() throws Exception {
        host = new ServiceHost();
        // Serves the files under stubs/localapi; its url() is the base of every URL property set
        // here.
        api = new LocalApiServer(0, new File("stubs/localapi"));
        EventBus.getDefault().register(recorder);
        // Only create is run, so the service has been through onCreate and the test calls
        // loadServers itself.
        service = Robolectric.buildService(LoadDataService.class).create().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        api.stop();
        host.destroy();
        System.setProperties(savedProperties);
    }

    @Test
    public void theListLoadsSplitsIntoFreeAndVipAndTheAnsweringServerIsTheFastest() throws Exception {
        System.setProperty("securevpn.config.url", api.url() + "/v1/init");
        try (ServerSocket japan = new ServerSocket()) {
            japan.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.3"), 17003));
            service.loadServers(recorder);
            // Four entries are start, success, ping and the PingFinishedEvent.
            host.runUntil(() -> recorder.seen.size() == 4);
        }
        AllConnectManager manager = AllConnectManager.getInstance();
        assertEquals("start", recorder.seen.get(0));
        assertEquals("success", recorder.seen.get(1));
        assertEquals("ping", recorder.seen.get(2));
        assertTrue(recorder.seen.get(3) instanceof PingFinishedEvent);

        assertEquals(4, manager.getServerList().size());
        assertEquals(2, manager.getVipServerList().size());
        assertTrue(manager.getVipServerList().get(0).isVip());
        assertFalse(manager.getServerList().get(0).isVip());
        // The TCP and UDP ports from the stub config answer, in the expected order.
        assertEquals(Arrays.asList(17443, 17080), manager.getTcpPorts());
        assertEquals(Arrays.asList(17110, 17119), manager.getUdpPorts());

        // The answering server wins, becomes the current server and is the only one asserted
        // reachable; the first free server never answers, so its ping time is no lower.
        ServerBean fastest = manager.getSelectedServer();
        assertEquals("127.0.0.3", fastest.getHost());
        assertEquals(fastest, manager.getCurrentServer());
        assertTrue(fastest.isReachable());
        ServerBean silent = manager.getServerList().get(0);
        assertFalse(silent.isReachable());
        assertTrue(silent.getPingTime() >= fastest.getPingTime());
        assertEquals(2, manager.getServerListFor(silent).size());
        assertFalse(manager.isLoadingServers());
    }

    @Test
    public void aFailedConfigAnswerLeavesTheListAsItWasAndTellsTheCaller() {
        // The stub server has no answer for this path, so the config load fails.
        System.setProperty("securevpn.config.url", api.url() + "/v1/missing");
        AllConnectManager manager = AllConnectManager.getInstance();
        List<ServerBean> before = manager.getServerList();
        service.loadServers(recorder);
        // Only start and failed are expected, so the wait ends after two entries.
        host.runUntil(() -> recorder.seen.size() == 2);

        assertEquals(Arrays.asList("start", "failed"), recorder.seen);
        // Compared by equals with the list read before the load.
        assertEquals(before, manager.getServerList());
        assertFalse(manager.isLoadingOrPinging());
    }

    @Test
    public void ipInfoArrivesAndTheEventIsPosted() {
        // Only the IP-info URL is set; loadState is expected to post an IpInfoUpdateEvent as its
        // first event.
        System.setProperty("securevpn.ipinfo.url", api.url() + "/json");
        AllConnectManager.getInstance().loadState();
        host.runUntil(() -> !recorder.seen.isEmpty());

        assertTrue(recorder.seen.get(0) instanceof IpInfoUpdateEvent);
        assertNotNull(AllConnectManager.getInstance().getIpInfo());
        // The IP from the stub answer, read back from the stored IPBean.
        assertEquals("127.0.0.1", AllConnectManager.getInstance().getIpInfo().getIp());
    }
}
