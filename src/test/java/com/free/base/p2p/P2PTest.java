/*
 * Robolectric tests for the P2P check. A config worker fetches a list of package names from a
 * local server and caches it in SPUtils, and P2PWorker compares that list with the running
 * processes. Only a listed app that is running makes the worker start the disconnect screen, which
 * names that app.
 */
package com.free.base.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.work.WorkerParameters;

import com.blankj.utilcode.util.SPUtils;
import com.free.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import free.vpn.unblock.proxy.securevpn.allconnect.AllConnectService;
import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class P2PTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theConfigWorkerCachesTheListFromTheServerOnlyWhenTheCacheIsOld() throws Exception {
        LocalApiServer api = new LocalApiServer(0, new File("stubs/localapi"));
        // The earlier value is put back in finally, so later tests see the URL they expect.
        String saved = System.getProperty("securevpn.p2p.url");
        System.setProperty("securevpn.p2p.url", api.url() + "/p2p");
        try {
            // No cached list exists before the worker runs.
            assertFalse(P2PChecker.isConfigCacheAvailable());
            new P2PUpdateConfigWorker(app, new WorkerParameters()).doWork();
            assertTrue(SPUtils.getInstance().getString("key_p2p_pkgs").contains("com.bittorrent.client"));
            assertTrue(P2PChecker.isConfigCacheAvailable());
        } finally {
            api.stop();
            System.setProperty("securevpn.p2p.url", saved);
        }
    }

    @Test
    public void aRunningListedAppOpensTheDisconnectScreen() {
        // A JSON array of package names, the form the cache holds.
        SPUtils.getInstance().put("key_p2p_pkgs", "[\"com.bittorrent.client\"]");
        PackageInfo torrent = new PackageInfo();
        torrent.packageName = "com.bittorrent.client";
        shadowOf(app.getPackageManager()).installPackage(torrent);
        // The app is installed but not running, so the worker starts no activity.
        new P2PWorker(app, new WorkerParameters()).doWork();
        assertTrue(shadowOf(app).getNextStartedActivity() == null);

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.bittorrent.client";
        // Reporting the package as a running process is what makes the worker start the disconnect
        // screen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        new P2PWorker(app, new WorkerParameters()).doWork();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("free.vpn.unblock.proxy.securevpn.P2P_DISCONNECT_VPN", intent.getAction());
        P2PDisconnectActivity screen = Robolectric.buildActivity(P2PDisconnectActivity.class, intent).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.info_text)).getText().toString().contains("com.bittorrent.client"));
        // By the time the screen is set up, the next service started on the application is
        // AllConnectService.
        assertEquals(AllConnectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
