package free.vpn.unblock.proxy.securevpn.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.ads.AdsTest;
import com.free.allconnect.AllConnectManager;
import com.free.allconnect.service.LoadDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.allconnect.AllConnectService;
import free.vpn.unblock.proxy.securevpn.allconnect.ServiceHost;
import free.vpn.unblock.proxy.securevpn.iap.IapActivity;
import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class ServerListTabTest {
    /**
     * Copy taken when the test instance is built, before setUp changes anything; tearDown restores
     * it so the URL does not reach later tests.
     */
    private final Properties savedProperties = (Properties) System.getProperties().clone();
    private ServiceHost host;
    private LocalApiServer api;
    private ServerSocket usServer;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port; url() reports the one in use.
        api = new LocalApiServer(0, new File("stubs/localapi"));
        // Set before ServiceHost and the activity exist, so the config load reads the local
        // address.
        System.setProperty("securevpn.config.url", api.url() + "/v1/init");
        host = new ServiceHost();
        usServer = new ServerSocket();
        // setReuseAddress must come before bind; it lets the fixed port be bound again right after
        // an earlier test closed it.
        usServer.setReuseAddress(true);
        usServer.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 17001));
        activity = Robolectric.buildActivity(ServerListTabActivity.class).setup().get();
        waitForTheList();
    }

    @After
    public void tearDown() throws IOException {
        host.destroy();
        api.stop();
        usServer.close();
        System.setProperties(savedProperties);
    }

    private void waitForTheList() {
        // All three must hold: ping results exist, no load or ping is still running, and more than
        // two rows are on screen; two rows alone keep the wait going.
        host.runUntil(() -> AllConnectManager.getInstance().hasPingResults()
                && !AllConnectManager.getInstance().isLoadingOrPinging() && rows().size() > 2);
    }

    /** The rows of the visible tab's list, headers first. */
    private List<View> rows() {
        List<View> rows = new ArrayList<>();
        ViewGroup pager = activity.findViewById(R.id.viewPager);
        // Several pages can be children of the pager at once; only the visible one is read.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getVisibility() == View.VISIBLE) {
                ViewGroup list = page.findViewById(R.id.recyclerView);
                // Tabs use either id for their list, so both are tried; a page with neither adds
                // no rows.
                if (list == null) {
                    list = page.findViewById(R.id.recycler_view);
                }
                // getChildCount counts attached row views, not the size of the list's data.
                for (int j = 0; list != null && j < list.getChildCount(); j++) {
                    rows.add(list.getChildAt(j));
                }
            }
        }
        return rows;
    }

    /**
     * Returns the first row whose textViewServerName text equals name exactly, e.g. "United States
     * (2)"; fails the test when none matches.
     */
    private View row(String name) {
        for (View row : rows()) {
            TextView text = row.findViewById(R.id.textViewServerName);
            if (text != null && text.getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theFreeTabShowsTheCountriesAndAPickSetsTheCurrentServer() {
        // Clicking the country row itself, not its checkbox, makes its server rows such as "US 2"
        // findable.
        row("United States (2)").performClick();
        row("Japan (1)");
        row("Germany (1)");
        row("US 2").findViewById(R.id.appCompatCheckBox).performClick();

        assertEquals("127.0.0.2", AllConnectManager.getInstance().getCurrentServer().getHost());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCountryPickTakesItsFastestServer() {
        row("United States (2)").findViewById(R.id.appCompatCheckBox).performClick();
        assertEquals("127.0.0.1", AllConnectManager.getInstance().getCurrentServer().getHost());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnpaidVipPickOpensThePurchaseScreenAndDoesNotConnect() {
        ViewGroup tabs = activity.findViewById(R.id.viewPagerTab);
        // The tab strip's second child opens the second tab, whose list needs its own wait before
        // rows exist.
        tabs.getChildAt(1).performClick();
        host.runUntil(() -> rows().size() > 2);
        row("United Kingdom (1)").findViewById(R.id.appCompatCheckBox).performClick();
        // getNextStartedActivity consumes the IapActivity start, so the check after the server
        // pick sees only the second start.
        assertEquals(IapActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        row("United Kingdom (1)").performClick();
        row("UK VIP").findViewById(R.id.appCompatCheckBox).performClick();

        assertEquals(IapActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!activity.isFinishing());
        // No start of AllConnectService means no connect was tried.
        assertEquals(0, host.starts(AllConnectService.class));
        // The current server may be unset or a non-VIP one, but not the VIP server.
        assertTrue(AllConnectManager.getInstance().getCurrentServer() == null
                || !AllConnectManager.getInstance().getCurrentServer().isVip());
    }

    @Test
    public void theToolbarsLongPressShowsTheLoadInfoOnlyWhereTheLogWindowIsAllowedAndBackLeaves() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // With the preference unset, a long press leaves the subtitle empty.
        toolbar.performLongClick();
        assertNull(toolbar.getSubtitle());
        // commit writes at once, so the next long press already sees key_enable_show_log_window
        // set in the spUtils preferences.
        activity.getSharedPreferences("spUtils", Context.MODE_PRIVATE).edit().putBoolean("key_enable_show_log_window", true).commit();
        toolbar.performLongClick();
        assertEquals(api.url() + "/v1/init", toolbar.getTitle().toString());
        // The subtitle must read as a clock time followed by l: and p: counts, in the form
        // "hh:mm:ss l:n p:n".
        assertTrue(toolbar.getSubtitle().toString().matches("\\d\\d:\\d\\d:\\d\\d l:\\d+ p:\\d+"));

        // The navigation button leaves the screen.
        toolbar.getNavigationView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAdSlotShowsAnAdOnlyWhenItsPlaceIsOn() {
        // With no stored ad config there is no ad container in the layout.
        assertNull(activity.findViewById(R.id.ad_native_container));
        AdsTest.storeConfig();
        // A new activity is built so it reads the stored config from its start; it then needs its
        // own wait for the list.
        activity = Robolectric.buildActivity(ServerListTabActivity.class).setup().get();
        waitForTheList();
        ViewGroup adSlot = activity.findViewById(R.id.ad_native_container);
        assertEquals(View.VISIBLE, adSlot.getVisibility());
        assertEquals(1, adSlot.getChildCount());
    }

    @Test
    public void refreshReloadsTheList() {
        // Counts LoadDataService starts so far, setUp's included, so the check is for exactly one
        // more.
        int loads = host.starts(LoadDataService.class);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitForTheList();
        assertEquals(loads + 1, host.starts(LoadDataService.class));
    }
}
