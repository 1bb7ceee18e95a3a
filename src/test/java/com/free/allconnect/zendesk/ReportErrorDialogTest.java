/*
 * Robolectric tests that a report dialog sends its report to a help-desk API served by a local
 * server, whose URL is set as a system property. Reports are checked through the JSON requests the
 * server recorded and the log file uploaded with each one, which must carry the device id, connect
 * mode, IP info and the config URL. The dialog's ViewFlipper switching to child 1 marks success.
 * Without the URL the error layout shows, and retry sends again once the URL is set.
 */
package com.free.allconnect.zendesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.free.allconnect.AllConnectManager;
import com.free.allconnect.R;
import com.free.allconnect.service.LoadDataService;
import com.free.allconnect.utils.DeviceIdUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import free.vpn.unblock.proxy.securevpn.allconnect.ServiceHost;
import free.vpn.unblock.proxy.securevpn.config.bean.IPBean;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class ReportErrorDialogTest {
    /**
     * The text form of IPBean that the log is expected to hold, matching the values
     * loadServersAndIpInfo sets.
     */
    private static final String IP_INFO = "UserIPInfo:\nIPBean{ip='10.0.0.9', country='DE', region='Berlin'}";
    private final Properties savedProperties = (Properties) System.getProperties().clone();
    private LocalApiServer api;
    private ServiceHost host;
    private ReportErrorDialog dialog;

    @Before
    public void setUp() throws IOException {
        api = new LocalApiServer(0, new File("stubs/localapi"));
        host = new ServiceHost();
        // Created in setUp but shown only inside each test, after that test has set its URLs.
        dialog = new ReportErrorDialog(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    @After
    public void tearDown() {
        host.destroy();
        api.stop();
        System.setProperties(savedProperties);
    }

    private ViewFlipper flipper() {
        return dialog.findViewById(R.id.viewFlipper);
    }

    /** Loads the server list from the local server and sets the user's IP info. */
    private void loadServersAndIpInfo() {
        System.setProperty("securevpn.config.url", api.url() + "/v1/init");
        LoadDataService.start(host.app);
        // Waits until pings have produced results and no load or ping is still running, so the
        // report sees a settled server list.
        host.runUntil(() -> AllConnectManager.getInstance().hasPingResults() && !AllConnectManager.getInstance().isLoadingOrPinging());
        IPBean ip = new IPBean();
        ip.setIp("10.0.0.9");
        ip.setCountry("DE");
        ip.setRegion("Berlin");
        // Fixed IP info so that the log can be compared with IP_INFO.
        AllConnectManager.setIpInfo(ip);
    }

    private String uploadedLog(int request) {
        // The request's comment lists upload tokens; the first token fetches the uploaded log
        // bytes back from the server.
        String token = api.requests().get(request).getJSONObject("comment").getJSONArray("uploads").getString(0);
        return new String(api.upload(token), StandardCharsets.UTF_8);
    }

    @Test
    public void aReportReachesTheHelpDeskWithTheAppsDataAndShowsSuccess() {
        // The URL is set before show, because showing the dialog sends the report.
        System.setProperty("zendesk.url", api.url());
        loadServersAndIpInfo();
        dialog.show();
        host.runUntil(() -> flipper().getDisplayedChild() == 1);

        assertEquals(1, api.requests().size());
        JSONObject request = api.requests().get(0);
        assertTrue(request.getString("subject").startsWith("Secure VPN"));
        String log = uploadedLog(0);
        assertTrue(log.contains("UUID:\n" + DeviceIdUtils.getDeviceId()));
        assertTrue(log.contains("CurrentConnectMode:AUTO"));
        assertTrue(log.contains(IP_INFO));
        // The trailing newline checks that the line ends right after the config path.
        assertTrue(log.contains("ServerConfigLoadFrom:" + api.url() + "/v1/init\n"));
    }

    @Test
    public void theOldReportDialogSendsItsReportToo() {
        System.setProperty("zendesk.url", api.url());
        loadServersAndIpInfo();
        // Connect mode and current server are set before the old dialog builds its report; its
        // body is the fixed text asserted below.
        AllConnectManager.getInstance().setConnectMode("TCP");
        ServerBean server = new ServerBean();
        server.setHost("127.0.0.1");
        AllConnectManager.getInstance().setCurrentServer(server);
        free.vpn.unblock.proxy.securevpn.dialog.ReportErrorDialog old = new free.vpn.unblock.proxy.securevpn.dialog.ReportErrorDialog(
                Robolectric.buildActivity(FragmentActivity.class).setup().get());
        old.show();
        ViewFlipper flipper = old.findViewById(R.id.viewFlipper);
        host.runUntil(() -> flipper.getDisplayedChild() == 1);
        assertEquals("Hi dear dev, I can't connect.\nPlease help me.",
                api.requests().get(0).getJSONObject("comment").getString("body"));
        String log = uploadedLog(0);
        assertTrue(log.contains(IP_INFO));
        assertTrue(log.contains("ServerConfigLoadFrom:" + api.url() + "/v1/init\n"));
        assertTrue(log.contains("OpenVPN\n\n"));
        // Sending the report leaves the four loaded servers in place.
        assertEquals(4, AllConnectManager.getInstance().getServerList().size());
    }

    @Test
    public void aFailingHelpDeskShowsTheErrorAndRetrySendsAgain() {
        // No help-desk URL is set yet, so sending fails and the error layout appears without any
        // request reaching the server.
        dialog.show();
        View error = dialog.findViewById(R.id.uploadingErrorLayout);
        host.runUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) dialog.findViewById(R.id.tvReportError)).getText().length() > 0);
        assertTrue(dialog.findViewById(R.id.btnCancel).isShown());
        assertEquals(0, api.requests().size());

        // With the URL set before retry, the second send reaches the server and shows the success
        // child.
        System.setProperty("zendesk.url", api.url());
        dialog.findViewById(R.id.btnRetry).performClick();
        host.runUntil(() -> flipper().getDisplayedChild() == 1);
        assertEquals(1, api.requests().size());
    }
}
