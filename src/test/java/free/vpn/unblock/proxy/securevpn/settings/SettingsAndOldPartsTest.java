/*
 * Robolectric tests for the settings screen and several older screens and views. The settings
 * switches must persist to shared preferences and read back into a fresh activity. The contact
 * page must start a feedback mail intent. The IP page loads its data from a local HTTP server and
 * must show the server line once. The connect button, server selector and expandable server list
 * must render state and server data. Activities are built with Robolectric, support fragments go
 * through the host helper, and server rows come from the server helper; system properties are
 * restored after every test, and a ServiceHost, when a test makes one, is destroyed then.
 */
package free.vpn.unblock.proxy.securevpn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.blankj.utilcode.utils.Utils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.AllConnectManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService.ConnectState;
import free.vpn.unblock.proxy.securevpn.allconnect.ServiceHost;
import free.vpn.unblock.proxy.securevpn.config.adapter.ServerListAdapter;
import free.vpn.unblock.proxy.securevpn.config.bean.CountryBean;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import free.vpn.unblock.proxy.securevpn.main.ContactUsFragment;
import free.vpn.unblock.proxy.securevpn.main.WhatsIPFragment;
import free.vpn.unblock.proxy.securevpn.view.ConnectBtnView;
import free.vpn.unblock.proxy.securevpn.view.SelectServerView;
import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndOldPartsTest {
    /**
     * JUnit makes a new instance per test, so this is a fresh copy each time; tearDown puts it
     * back so the IP-info URL set by one test does not leak into the next.
     */
    private final Properties savedProperties = (Properties) System.getProperties().clone();
    private ServiceHost host;

    @After
    public void tearDown() {
        // Only the WhatsIP test assigns host, so the null check lets the other tests skip the
        // destroy.
        if (host != null) {
            host.destroy();
        }
        System.setProperties(savedProperties);
    }

    /**
     * Attaches the fragment to a fully set-up FragmentActivity inside android.R.id.content, then
     * idles the main looper so the committed transaction runs and the fragment has a view to
     * return.
     */
    private static View host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private static ServerBean server(String host, String country, boolean vip) {
        ServerBean serverBean = new ServerBean();
        serverBean.setHost(host);
        serverBean.setCountry(country);
        serverBean.setCountryName(country.equals("US") ? "United States" : "Japan");
        serverBean.setAliaName(country + " " + host);
        serverBean.setLoad(40);
        serverBean.setVip(vip);
        return serverBean;
    }

    @Test
    public void aSettingsSwitchWritesThePreferenceItsReaderUses() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The notification switch starts checked; after the three clicks, key_connect_when_start
        // must read true in the shared preferences.
        assertTrue(((Checkable) settings.findViewById(R.id.switchNotification)).isChecked());
        settings.findViewById(R.id.connect_vpn_starts_btn).performClick();
        settings.findViewById(R.id.switchNotification).performClick();
        settings.findViewById(R.id.connect_with_test_btn).performClick();
        assertTrue(Utils.getSpUtils().getBoolean("key_connect_when_start"));

        // A second SettingsActivity reads the stored values back, so each switch must show the
        // state left by the clicks above, with notification now unchecked.
        Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((Checkable) again.findViewById(R.id.connect_vpn_starts_btn)).isChecked());
        assertTrue(!((Checkable) again.findViewById(R.id.switchNotification)).isChecked());
        assertTrue(((Checkable) again.findViewById(R.id.connect_with_test_btn)).isChecked());

        again.findViewById(R.id.tv_about_us).performClick();
        // Robolectric records the started intent on the activity's shadow instead of launching it,
        // so the About us click is checked by its component class.
        assertEquals(AboutUsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Three calls with a null view must open the alert dialog titled Debug Info, read back
        // through Robolectric's ShadowAlertDialog.
        for (int i = 0; i < 3; i++) {
            ((SettingsActivity) again).checkIfShowDebugInfo(null);
        }
        assertEquals("Debug Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void contactUsSendsTheFeedbackMail() {
        View view = host(new ContactUsFragment());
        // The feedback button must start an ACTION_SENDTO intent with a mailto address and
        // subject; the intent is read from the application's shadow.
        view.findViewById(R.id.tv_feedback_btn).performClick();
        Intent mail = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@securevpn.example", mail.getData().toString());
        assertEquals("Secure VPN feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theOldWhatsIpKeepsOneServerLineAndOpensTheIpPage() throws Exception {
        LocalApiServer api = new LocalApiServer(0, new File("stubs/localapi"));
        // The IP-info URL is pointed at the local server's /json path before ServiceHost is made
        // and loadState runs.
        System.setProperty("securevpn.ipinfo.url", api.url() + "/json");
        host = new ServiceHost();
        AllConnectManager.getInstance().loadState();
        // Waits until the manager has fetched IP info, then stops the server; the served data must
        // give the IP 127.0.0.1.
        host.runUntil(() -> AllConnectManager.getInstance().getIpInfo() != null);
        api.stop();
        assertEquals("127.0.0.1", AllConnectManager.getInstance().getIpInfo().getIp());

        // A free US server and a CONNECTED state are set before the fragment is made, so the page
        // starts with a connected server to show.
        AllConnectManager.getInstance().setCurrentServer(server("127.0.0.1", "US", false));
        host.stateService().setConnectState(ConnectState.CONNECTED);
        host.runUntil(() -> true);
        View view = host(new WhatsIPFragment());
        host.runUntil(() -> true);
        String text = ((TextView) view.findViewById(R.id.tv_location_title)).getText().toString();
        // Counts occurrences of the line. Split with limit -1 keeps empty trailing pieces, so the
        // piece count minus one is the occurrence count: a text ending with the line once splits
        // into 2 pieces, giving 1. The text itself is the failure message.
        assertEquals(text, 1, text.split("Server location: United States", -1).length - 1);

        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ipinfo.io"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(page, browser);
        view.findViewById(R.id.tv_location_btn).performClick();
        assertEquals("http://ipinfo.io", shadowOf(host.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theOldViewsFollowTheStateAndTheServer() {
        ConnectBtnView button = new ConnectBtnView(org.robolectric.RuntimeEnvironment.getApplication());
        // CONNECTING must show the text Connecting with the progress bar visible; CONNECTED must
        // hide the text and show connect_btn.
        button.setConnectState(ConnectState.CONNECTING);
        TextView text = button.findViewById(R.id.connect_text);
        assertEquals("Connecting", text.getText().toString());
        assertEquals(View.VISIBLE, button.findViewById(R.id.progress_bar).getVisibility());
        button.setConnectState(ConnectState.CONNECTED);
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(View.VISIBLE, button.findViewById(R.id.connect_btn).getVisibility());

        // The same SelectServerView is reused, so the label must change from VIP to Free when a
        // non-VIP server replaces a VIP one; the name shown is the country name.
        SelectServerView select = new SelectServerView(org.robolectric.RuntimeEnvironment.getApplication());
        select.setCurrentServer(server("127.0.0.5", "US", true));
        assertEquals("VIP", ((TextView) select.findViewById(R.id.tv_is_vip)).getText().toString());
        select.setCurrentServer(server("127.0.0.1", "US", false));
        assertEquals("Free", ((TextView) select.findViewById(R.id.tv_is_vip)).getText().toString());
        assertEquals("United States", ((TextView) select.findViewById(R.id.tv_current_server_name)).getText().toString());
    }

    @Test
    public void theOldServerListShowsCountriesWithLoadAndPingAndExpands() {
        // One country group holding two servers, given to the adapter as a single top-level item.
        CountryBean us = new CountryBean();
        us.setCountry("US");
        us.setCountryName("United States");
        us.setLoad(40);
        us.addSubItem(server("127.0.0.1", "US", false));
        us.addSubItem(server("127.0.0.2", "US", false));
        List<MultiItemEntity> items = new ArrayList<>();
        items.add(us);
        RecyclerView list = new RecyclerView(org.robolectric.RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new ServerListAdapter(items, false));

        // Collapsed, only the country row is a child; its label counts the two servers, and load
        // and ping must read 40% and 1000ms.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("United States (2)", ((TextView) row.findViewById(R.id.item_country_name)).getText().toString());
        assertEquals("40%", ((TextView) row.findViewById(R.id.item_server_load)).getText().toString());
        assertEquals("1000ms", ((TextView) row.findViewById(R.id.item_ping_time)).getText().toString());
        // Clicking the row expands it and the two server rows follow, so there are three children
        // and the third is the second server, shown by its alias.
        row.performClick();
        assertEquals(3, list.getChildCount());
        assertEquals("US 127.0.0.2", ((TextView) list.getChildAt(2).findViewById(R.id.item_country_name)).getText().toString());
    }
}
