package com.free.allconnect.zendesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.free.allconnect.R;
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
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class ReportErrorDialogTest {
    private final Properties savedProperties = (Properties) System.getProperties().clone();
    private LocalApiServer api;
    private ServiceHost host;
    private ReportErrorDialog dialog;

    @Before
    public void setUp() throws IOException {
        api = new LocalApiServer(0, new File("stubs/localapi"));
        host = new ServiceHost();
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

    @Test
    public void aReportReachesTheHelpDeskWithTheAppsDataAndShowsSuccess() {
        System.setProperty("zendesk.url", api.url());
        dialog.show();
        host.runUntil(() -> flipper().getDisplayedChild() == 1);

        assertEquals(1, api.requests().size());
        JSONObject request = api.requests().get(0);
        assertTrue(request.getString("subject").startsWith("Secure VPN"));
        String token = request.getJSONObject("comment").getJSONArray("uploads").getString(0);
        String log = new String(api.upload(token), StandardCharsets.UTF_8);
        assertTrue(log.contains("UUID:\n" + DeviceIdUtils.getDeviceId()));
        assertTrue(log.contains("CurrentConnectMode:AUTO"));
    }

    @Test
    public void theOldReportDialogSendsItsReportToo() {
        System.setProperty("zendesk.url", api.url());
        ServerBean server = new ServerBean();
        server.setHost("127.0.0.1");
        com.free.allconnect.AllConnectManager.getInstance().setCurrentServer(server);
        free.vpn.unblock.proxy.securevpn.dialog.ReportErrorDialog old = new free.vpn.unblock.proxy.securevpn.dialog.ReportErrorDialog(
                Robolectric.buildActivity(FragmentActivity.class).setup().get());
        old.show();
        ViewFlipper flipper = old.findViewById(R.id.viewFlipper);
        host.runUntil(() -> flipper.getDisplayedChild() == 1);
        assertEquals("Hi dear dev, I can't connect.\nPlease help me.",
                api.requests().get(0).getJSONObject("comment").getString("body"));
    }

    @Test
    public void aFailingHelpDeskShowsTheErrorAndRetrySendsAgain() {
        dialog.show();
        View error = dialog.findViewById(R.id.uploadingErrorLayout);
        host.runUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) dialog.findViewById(R.id.tvReportError)).getText().length() > 0);
        assertEquals(0, api.requests().size());

        System.setProperty("zendesk.url", api.url());
        dialog.findViewById(R.id.btnRetry).performClick();
        host.runUntil(() -> flipper().getDisplayedChild() == 1);
        assertEquals(1, api.requests().size());
    }
}
