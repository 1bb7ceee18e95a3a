/*
 * Robolectric tests for the ad module, driven by a JSON ads config that is stored in SPUtils the
 * way the config worker stores it and is then read by AdManager. Each test stores the config, can
 * make AdMob or Facebook loads fail through static flags, runs the main looper, and checks
 * caching, fallback between sources, the native fragments, the full-screen ad activities, the exit
 * dialog and the family product list. tearDown resets those flags and the Remote Config defaults,
 * because they are static and would otherwise carry into the next test.
 */
package com.free.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.free.ads.activity.FamilyProductActivity;
import com.free.ads.admob.AdmobNativeIntAd;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobNativeAd;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.dialog.ExitAdDialog;
import com.free.ads.facebook.FbNativeIntAd;
import com.free.ads.fragment.HomeNativeAdFragment;
import com.free.ads.fragment.NativeBannerAdFragment;
import com.free.ads.fragment.SmallNativeAdFragment;
import com.free.ads.listener.AdLoadListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Five ad places: vpn_shouye2 has an AdMob source followed by a Facebook one, vpn_off has
     * adStatus 0 and the others have 1. The family test expects the first of the three family
     * entries to be left out of what it shows.
     */
    public static final String CONFIG = "{\"adTheme\":0,\"cardBackgroundColor\":\"#FAFAFA\",\"adPlaces\":["
            + "{\"adPlaceID\":\"vpn_shouye2\",\"adStatus\":1,\"interval\":30,\"showCloseSize\":16,\"backGroundColor\":\"#80000000\",\"adSources\":[{\"adType\":\"admob_native\",\"adPlaceID\":\"unit-1\"},{\"adType\":\"fb_native\",\"adPlaceID\":\"fb-1\"}]},"
            + "{\"adPlaceID\":\"vpn_change\",\"adStatus\":1,\"adSources\":[{\"adType\":\"admob_advance\",\"adPlaceID\":\"unit-2\"}]},"
            + "{\"adPlaceID\":\"vpn_conn\",\"adStatus\":1,\"isBack\":1,\"adSources\":[{\"adType\":\"admob_native\",\"adPlaceID\":\"unit-3\"}]},"
            + "{\"adPlaceID\":\"app_launch_full\",\"adStatus\":1,\"limit\":5,\"adSources\":[{\"adType\":\"admob_native\",\"adPlaceID\":\"unit-5\"}]},"
            + "{\"adPlaceID\":\"vpn_off\",\"adStatus\":0,\"adSources\":[{\"adType\":\"admob_native\",\"adPlaceID\":\"unit-4\"}]}],"
            + "\"familyAdsConfig\":{\"familyList\":[{\"packageName\":\"free.vpn.unblock.proxy.securevpn\",\"title\":\"Secure VPN\"},"
            + "{\"packageName\":\"com.example.first\",\"title\":\"First\"},{\"packageName\":\"com.example.second\",\"title\":\"Second\"}]}}";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Stores the ads config as the config worker does and starts the ads as the splash does. */
    public static void storeConfig() {
        // This is the key AdManager reads; init must follow the put so that the places are parsed
        // from this config.
        SPUtils.getInstance().put("key_ads_config_3", CONFIG);
        AdManager.getInstance().init();
    }

    @After
    public void tearDown() {
        // These switches are static and outlive a test, so each test starts with loads succeeding.
        AdRequest.failLoads = false;
        com.facebook.ads.NativeAd.failLoads = false;
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>emptyMap());
    }

    private static void idle() {
        // Runs every main-looper task due within one second of paused clock time, which covers
        // posted load callbacks and fragment commits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private <T extends Fragment> T host(T fragment) {
        // setup takes the activity to the resumed state; the commit is asynchronous, so idle is
        // needed before the fragment has its view.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        idle();
        return fragment;
    }

    @Test
    public void theConfigWorkerStoresTheRemoteConfigAndAdManagerReadsItsPlaces() throws InterruptedException {
        // The config arrives through Remote Config defaults under the name ads_config, which the
        // later asserts expect to be saved as the parameter name.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("ads_config", CONFIG));
        AdManager.getInstance().startAds();
        // The load finishes off the test thread, so this polls up to 100 times at 50 ms, about
        // five seconds, until the place exists.
        for (int i = 0; i < 100 && AdManager.getInstance().getAdPlaceBean("vpn_shouye2") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(CONFIG, SPUtils.getInstance().getString("key_ads_config_3"));
        assertEquals("ads_config", SPUtils.getInstance().getString("key_ad_param_name_3"));
        assertEquals(2, AdManager.getInstance().getAdPlaceBean("vpn_shouye2").getAdSources().size());
        assertTrue(AdManager.getInstance().isReady());
        // vpn_conn has adStatus 1 and vpn_off has 0, and isEnabled follows that field.
        assertTrue(AdManager.getInstance().isEnabled("vpn_conn"));
        assertFalse(AdManager.getInstance().isEnabled("vpn_off"));
    }

    @Test
    public void aLoadFallsBackToTheNextSourceCachesTheAdAndABannerShowsIt() {
        storeConfig();
        // With AdMob loads failing, the place falls back to its Facebook source, so the cache
        // holds an FbNativeAd and the place is no longer loading.
        AdRequest.failLoads = true;
        AdManager.getInstance().preload("vpn_shouye2");
        idle();
        AdObject cached = AdManager.getInstance().getAdObject("vpn_shouye2");
        assertTrue(cached instanceof FbNativeAd);
        assertFalse(AdManager.getInstance().getAdPlaceBean("vpn_shouye2").isLoading());

        // The banner takes the cached ad and puts its single view into the container.
        NativeBannerAdFragment banner = host(NativeBannerAdFragment.newInstance());
        FrameLayout container = banner.getView().findViewById(R.id.ad_native_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        // the shown ad left the cache, and the next one is loaded ahead for the home card
        idle();
        AdObject next = AdManager.getInstance().getAdObject("vpn_shouye2");
        // An identity check: a different FbNativeAd shows that a new load happened, rather than
        // the shown ad staying cached.
        assertTrue(next instanceof FbNativeAd && next != cached);
        HomeNativeAdFragment home = host(HomeNativeAdFragment.newInstance(HomeNativeAdFragment.TYPE_HOME_NATIVE_AD));
        assertNotNull(home.getView().findViewById(R.id.ad_native_title));
    }

    @Test
    public void aBannerMadeWithADarkThemeShowsItsAdInThatTheme() {
        // Changes unit-1's source type from admob_native to admob_advance before init, so the
        // banner is built from that type.
        SPUtils.getInstance().put("key_ads_config_3", CONFIG.replace("admob_native\",\"adPlaceID\":\"unit-1", "admob_advance\",\"adPlaceID\":\"unit-1"));
        AdManager.getInstance().init();
        // A banner made with argument 1 is expected to color its title with ad_dark_color_title.
        NativeBannerAdFragment banner = host(NativeBannerAdFragment.newInstance(1));
        TextView title = banner.getView().findViewById(R.id.ad_native_title);
        assertEquals(app.getResources().getColor(R.color.ad_dark_color_title), title.getCurrentTextColor());
    }

    @Test
    public void aFailedLoadLeavesThePlaceEmptyAndTheCardHidden() {
        storeConfig();
        AdRequest.failLoads = true;
        com.facebook.ads.NativeAd.failLoads = true;
        // A one-element array lets the anonymous listener record the failure, because it can
        // capture only effectively final locals.
        final boolean[] failed = {false};
        AdManager.getInstance().loadAd("vpn_shouye2", new AdLoadListener() {
            public void onLoadStart() {
            }

            public void onAdLoaded(AdObject adObject) {
            }

            public void onLoadFailed() {
                failed[0] = true;
            }
        });
        // The card is hosted while the load fails; after idle both sources have failed, nothing is
        // cached and the card's root view is GONE.
        SmallNativeAdFragment card = host(SmallNativeAdFragment.newInstance());
        idle();
        assertTrue(failed[0]);
        assertNull(AdManager.getInstance().getAdObject("vpn_shouye2"));
        assertEquals(View.GONE, card.getView().findViewById(R.id.ad_root_view).getVisibility());
    }

    @Test
    public void aFullScreenAdShowsAndItsCloseButtonEndsIt() {
        storeConfig();
        // vpn_conn has one AdMob native source, which loads because no failure flag is set here.
        AdManager.getInstance().preload("vpn_conn");
        idle();
        AdObject ad = AdManager.getInstance().getAdObject("vpn_conn");
        assertTrue(ad instanceof AdmobNativeAd);
        // showAd starts a full-screen activity instead of showing the ad inline; the started
        // intent is read back from the shadow application.
        assertTrue(ad.showAd());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdmobNativeIntAd.class.getName(), shown.getComponent().getClassName());

        // The activity is built from the recorded intent and must place the ad's own item view as
        // the first child of its layout.
        AdmobNativeIntAd activity = Robolectric.buildActivity(AdmobNativeIntAd.class, shown).setup().get();
        ViewGroup adLayout = activity.findViewById(R.id.ad_native_layout);
        assertEquals(ad.getAdItem(), adLayout.getChildAt(0));
        activity.findViewById(R.id.ad_native_close).performClick();
        assertTrue(activity.isFinishing());

        // a closed Facebook full-screen ad leaves its place, which loads the next one to show
        AdRequest.failLoads = true;
        // vpn_shouye2 falls back to Facebook again, so showAd launches FbNativeIntAd.
        AdManager.getInstance().preload("vpn_shouye2");
        idle();
        assertTrue(AdManager.getInstance().showAd("vpn_shouye2", null));
        // Taking that activity through to destroy stands for closing it; the idle that follows
        // lets the place load its next ad, so the second showAd succeeds.
        Robolectric.buildActivity(FbNativeIntAd.class, shadowOf(app).getNextStartedActivity()).setup().pause().stop().destroy();
        idle();
        assertTrue(AdManager.getInstance().showAd("vpn_shouye2", null));
        assertEquals(FbNativeIntAd.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theExitDialogShowsTheAdAndOnlyItsExitButtonExits() {
        storeConfig();
        // Counts exit callbacks, so the test can tell that cancel adds none and exit adds exactly
        // one.
        final int[] exits = {0};
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExitAdDialog dialog = ExitAdDialog.showExitDialogAd(activity);
        dialog.setOnExitListener(new ExitAdDialog.ExitListener() {
            public void onExit() {
                exits[0]++;
            }
        });
        idle();
        ViewGroup adContainer = dialog.findViewById(R.id.ad_native_container);
        assertEquals(1, adContainer.getChildCount());
        // After idle the ad is in the container and the progress bar is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar).getVisibility());

        dialog.findViewById(R.id.ad_native_dialog_cancel).performClick();
        assertEquals(0, exits[0]);
        // The dialog is shown again after cancel, so the exit button is pressed on a showing
        // dialog; exit then dismisses it.
        dialog.show();
        dialog.findViewById(R.id.ad_native_dialog_exit).performClick();
        assertEquals(1, exits[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theFamilyListShowsTheOtherAppsAndATapOpensTheStore() {
        storeConfig();
        FamilyProductActivity activity = Robolectric.buildActivity(FamilyProductActivity.class).setup().get();
        // First leads the screen, and of the other entries only Second is listed, in a single row.
        assertEquals("First", ((TextView) activity.findViewById(R.id.tv_primary_title)).getText().toString());
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.call_to_action).performClick();
        // Each tap opens a market details URI built from that entry's package name.
        assertEquals("market://details?id=com.example.second", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.iv_primary_image).performClick();
        assertEquals("market://details?id=com.example.first", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
