/*
 * Robolectric tests of the app's screens against a local API server that serves stub files. Before
 * each test the server is started, the config URL property is pointed at its init path, and a
 * ServiceHost is built. After each test these are undone, and the system properties are restored
 * from a copy taken when the test object was built. Screens are built through Robolectric and
 * clicked through their views. Each next screen or action is checked from the intents recorded on
 * the host application's shadow, and host.runUntil is given the condition each step waits for.
 */
package com.free.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.free.ads.AdManager;
import com.free.ads.AdsTest;
import com.free.ads.admob.AdmobNativeIntAd;
import com.free.allconnect.AllConnectManager;
import com.free.allconnect.logger.LoggerActivity;
import com.free.allconnect.service.LoadDataService;
import com.free.base.settings.SettingsActivity;
import com.free.vpn.config.ServerListTabActivity;
import com.free.vpn.screens.main.MainActivity;
import com.free.vpn.screens.main.MenuActivity;
import com.free.vpn.screens.main.PrivacyPolicyActivity;
import com.free.vpn.screens.main.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import core.AppState;
import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.allconnect.ServiceHost;
import free.vpn.unblock.proxy.securevpn.iap.IapActivity;
import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {
    /**
     * The copy is cloned when the field is set, before setUp changes any property, so tearDown can
     * put the whole set back.
     */
    private final Properties savedProperties = (Properties) System.getProperties().clone();
    private ServiceHost host;
    private LocalApiServer api;

    @Before
    public void setUp() throws IOException {
        // The server's address is read back through url() rather than built from a fixed port.
        api = new LocalApiServer(0, new File("stubs/localapi"));
        System.setProperty("securevpn.config.url", api.url() + "/v1/init");
        host = new ServiceHost();
    }

    @After
    public void tearDown() {
        host.destroy();
        api.stop();
        System.setProperties(savedProperties);
    }

    /**
     * Returns the class name for an explicit intent, or the action for an implicit one such as the
     * debug-info action. Either way the intent is taken off the queue.
     */
    private String nextStarted() {
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void theSplashShowsThePrivacyPolicyOnTheFirstLaunchThenReachesMain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The condition holds at once. The two-second idle then advances the main looper's clock
        // so that tasks posted with delays in that window run before the finish is checked.
        host.runUntil(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        // The activity the splash started is launched through the host so the test can tap the
        // agree button on it.
        Activity privacy = host.launchNext();
        assertEquals(PrivacyPolicyActivity.class, privacy.getClass());
        privacy.findViewById(R.id.btnAgree).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());

        // Once the policy has been accepted, a second splash goes straight to main without the
        // policy screen.
        assertTrue(AppState.isPrivacyAccepted());
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        host.runUntil(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class, host.launchNext().getClass());
    }

    @Test
    public void theSplashWaitsForTheLaunchAdShowsItAndItsCloseLeadsToMain() {
        // The privacy state is set before the splash is built, so in this test the splash leads to
        // the launch ad instead of the policy screen.
        AppState.setPrivacyPolicyState(1);
        // the ads config a former run stored, read as the app starts
        SPUtils.getInstance().put("key_ads_config_3", AdsTest.CONFIG);
        // The config stored just above is read by init, so the ad places come from that stored
        // config.
        AdManager.getInstance().init();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Driving stops as soon as the splash finishes or the launch place has an ad cached. The
        // one-second idle then lets the splash start the ad screen.
        host.runUntil(() -> splash.isFinishing() || AdManager.getInstance().hasCachedAd("app_launch_full"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent shown = shadowOf(host.app).getNextStartedActivity();
        assertEquals(AdmobNativeIntAd.class.getName(), shown.getComponent().getClassName());
        // The ad activity is built from the same intent the splash sent, so it gets that intent's
        // extras.
        ActivityController<AdmobNativeIntAd> ad = Robolectric.buildActivity(AdmobNativeIntAd.class, shown).setup();
        ad.get().findViewById(R.id.ad_native_close).performClick();
        // Closing the ad and taking it through its remaining lifecycle is what leads to the start
        // of main.
        ad.pause().stop().destroy();
        Intent main = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // an interstitial launch ad: its close leads to main too
        SPUtils.getInstance().put("key_ads_config_3", AdsTest.CONFIG.replace("admob_native\",\"adPlaceID\":\"unit-5", "admob_int\",\"adPlaceID\":\"unit-5"));
        // init runs again to read the edited config, in which the launch place's source has its
        // native type replaced by the interstitial type.
        AdManager.getInstance().init();
        Activity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Here the test waits only for the splash to finish and checks that main is the next
        // start, without building the ad screen.
        host.runUntil(second::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void menuEntriesOpenTheirScreensAndFeedbackCarriesTheSubscription() {
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The settings entry must be visible in the menu before it is clicked.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnSettings).getVisibility());
        menu.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted());
        menu.findViewById(R.id.btnPremium).performClick();
        assertEquals(IapActivity.class.getName(), nextStarted());

        menu.findViewById(R.id.btnFeedback).performClick();
        Intent mail = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The feedback mail's text ends with a line summing up the subscription. The expected tail
        // matches the unsubscribed state of this run.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\ninactive, VPN Super Yearly Premium, , inactive"));
    }

    @Test
    public void theServerListShowsTheLocalServersAndAnUnpaidVipPickAsksForTheUpgrade() throws IOException {
        try (ServerSocket usServer = new ServerSocket()) {
            usServer.setReuseAddress(true);
            usServer.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 17001));
            // Starts the data load that fills the server list before the screen opens.
            LoadDataService.start(host.app);
            Activity activity = Robolectric.buildActivity(ServerListTabActivity.class).setup().get();
            // Waits until ping results exist, no load or ping is still running, and the visible
            // tab shows three rows.
            host.runUntil(() -> AllConnectManager.getInstance().hasPingResults()
                    && !AllConnectManager.getInstance().isLoadingOrPinging() && rows(activity).size() == 3);
            assertEquals("Free", ((TextView) ((ViewGroup) activity.findViewById(R.id.viewPagerTab)).getChildAt(0)).getText().toString());

            ((ViewGroup) activity.findViewById(R.id.viewPagerTab)).getChildAt(1).performClick();
            // The second tab shows two rows. Tapping the first row's country name starts the
            // purchase screen and leaves the list open.
            host.runUntil(() -> rows(activity).size() == 2);
            rows(activity).get(0).findViewById(R.id.item_country_name).performClick();
            assertEquals(IapActivity.class.getName(), nextStarted());
            assertTrue(!activity.isFinishing());

            ((ViewGroup) activity.findViewById(R.id.viewPagerTab)).getChildAt(0).performClick();
            host.runUntil(() -> rows(activity).size() == 3);
            rows(activity).get(0).performClick();
            host.runUntil(() -> rows(activity).size() == 5);
            rows(activity).get(2).findViewById(R.id.server_sub_item_container).performClick();
            assertEquals("127.0.0.2", AllConnectManager.getInstance().getCurrentServer().getHost());
            assertTrue(activity.isFinishing());
        }
    }

    /** The rows of the visible tab's list. */
    private static List<View> rows(Activity activity) {
        // Walks every page of the pager but adds children only from a visible page that has a
        // recyclerView. Only the row views currently laid out in that list are counted.
        List<View> rows = new ArrayList<>();
        ViewGroup pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ViewGroup list = page.findViewById(R.id.recyclerView);
            for (int j = 0; page.getVisibility() == View.VISIBLE && list != null && j < list.getChildCount(); j++) {
                rows.add(list.getChildAt(j));
            }
        }
        return rows;
    }

    @Test
    public void theServerListOpensWithABannerPlaceThatHasNoSources() {
        // Inserts a banner place with status 1 and an empty source list ahead of the vpn_off
        // place. The screen must still open, with its banner container left empty.
        SPUtils.getInstance().put("key_ads_config_3", AdsTest.CONFIG.replace("{\"adPlaceID\":\"vpn_off\"",
                "{\"adPlaceID\":\"vpn_server_list_banner\",\"adStatus\":1,\"adSources\":[]},{\"adPlaceID\":\"vpn_off\""));
        AdManager.getInstance().init();
        Activity activity = Robolectric.buildActivity(ServerListTabActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_banner_server)).getChildCount());
    }

    @Test
    public void aSettingsSwitchChangesItsPreferenceAndThreeTapsWithTheCodeOpenTheDebugInfo() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The first two switches are checked through their stored values. The third is checked by
        // opening a new settings screen and reading its checked state.
        settings.findViewById(R.id.switchConnectWhenStart).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("key_connect_when_start"));
        settings.findViewById(R.id.switchPersistent).performClick();
        assertTrue(AppState.isPersistentEnabled());
        settings.findViewById(R.id.switchExtra).performClick();
        Activity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((Checkable) reopened.findViewById(R.id.switchExtra)).isChecked());

        View version = ((FrameLayout) settings.findViewById(R.id.itemInfo)).getChildAt(0);
        // Three taps on the first child of the info item open a dialog that asks for a code.
        // Entering the code and confirming leads to the debug-info action.
        for (int i = 0; i < 3; i++) {
            version.performClick();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("961234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle runs whatever the positive button posted before the next start is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.free.allconnect.DEBUG_INFO", nextStarted());
        // Resolving the action within the app's own package shows that the logger activity is the
        // one registered for it.
        assertEquals(LoggerActivity.class.getName(), host.app.getPackageManager()
                .resolveActivity(new Intent("com.free.allconnect.DEBUG_INFO").setPackage(host.app.getPackageName()), 0)
                .activityInfo.name);
    }
}
