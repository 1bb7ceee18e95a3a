/*
 * Shows the server list screen: a pager with free, premium and history tabs, a banner ad, and a
 * close path that may show an ad first. The constructor reads the banner's ad sources. initViews
 * wires the toolbar, loads the banner, builds the tabs and registers with EventBus, and onDestroy
 * undoes that registration. Banner loading walks the ad source list by index, building a fresh
 * AdView after each failure until one loads or the list runs out. A toolbar long press turns on
 * diagnostic title and subtitle texts, which are rewritten after each finished ping.
 */
package com.free.vpn.config;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdSourcesBean;
import com.free.allconnect.event.PingFinishedEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adcallback.AdsCloseCallback;
import com.free.ads.AdManager;
import base.core.log.Logger;
import free.vpn.unblock.proxy.securevpn.R;
import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;
import serverads.ServerAdsTracker;
import serverhost.ServerTabHost;
import serverlist.FreeServerListFragment;
import serverlist.HistoryFragment;
import serverlist.PremiumServerListFragment;
import com.free.allconnect.AllConnectManager;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.SPUtils;
import free.vpn.unblock.proxy.securevpn.allconnect.base.BaseVpnStateActivity;

public class ServerListTabActivity extends BaseVpnStateActivity implements ServerTabHost {
    private ViewPager viewPager;
    private SmartTabLayout viewPagerTab;
    private FragmentPagerItemAdapter tabAdapter;
    private Toolbar toolbar;
    private LinearLayout bannerAdsLayout;
    private AdView adView;
    private String adUnitId = null;
    /**
     * Position in adSources of the source being tried; it only grows, so a failed source is not
     * tried again while this screen lives.
     */
    private int adSourceIndex;
    private List<AdSourcesBean> adSources;
    private FrameLayout adBannerContainer;
    private boolean showCloseAd;
    /**
     * Set by a toolbar long press and never cleared, so every later PingFinishedEvent rewrites the
     * toolbar texts.
     */
    private boolean pendingStatusRefresh;
    List<MultiItemEntity> multiItems = new ArrayList<>();

    /**
     * Resolved through Koin on the first getValue call, which happens inside the banner listener.
     */
    private final Lazy<ServerAdsTracker> serverAdsTracker = KoinJavaComponent.inject(ServerAdsTracker.class);
    private AdPlaceBean adPlace;

    /**
     * Looks up the banner placement once per screen; if the placement is absent, adSources stays
     * null and requestBannerAd skips loading, leaving the container empty.
     */
    public ServerListTabActivity() {
        super(R.layout.activity_servers_tab);

        adPlace = AdManager.getInstance().getAdPlaceBean("vpn_server_list_banner");
        if (adPlace != null) {
            adSources = adPlace.getAdSources();
        }

    }

    /**
     * The entry point from other screens sets the extra that makes closeScreen try an ad before
     * finishing; intents without it read as false.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ServerListTabActivity.class);
        intent.putExtra("key_extra_show_close_ad", true);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {

        toolbar = findViewById(R.id.toolbar);
        bannerAdsLayout = findViewById(R.id.viewBannerAds);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setOnLongClickListener(this::onToolbarLongClick);

        showCloseAd = getIntent().getBooleanExtra("key_extra_show_close_ad", false);

        adBannerContainer = findViewById(R.id.ad_banner_server);
        loadBannerAd();

        setupTabs();

        // Paired with unregister in onDestroy; without it onEvent never receives
        // PingFinishedEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns false, so the long press is not reported as consumed.
     */
    private boolean onToolbarLongClick(View v) {
        pendingStatusRefresh = true;
        updateToolbarStatus();
        return false;
    }

    /**
     * Builds a new AdView for the current source index and requests it. On failure the listener
     * bumps the index and, if a source remains, destroys this view and calls itself again. Example
     * with three sources: failures at index 0 and 1 recurse; when index 2 fails, the container and
     * view are hidden, the index becomes 3 and nothing more is requested.
     */
    private void loadBannerAd() {

        adView = new AdView(this);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                serverAdsTracker.getValue().trackAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                serverAdsTracker.getValue().trackAdFailed();
                if (adSourceIndex == adSources.size() - 1) {
                    adView.removeAllViews();
                    adBannerContainer.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                }
                adSourceIndex++;

                // fall back to the next ad source
                if (adSources != null && adSourceIndex < adSources.size()) {
                    // The failed view is destroyed before the recursive call replaces adView with
                    // a new one.
                    adView.destroy();
                    loadBannerAd();
                }
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                serverAdsTracker.getValue().trackAdLoaded();
            }
        });

        requestBannerAd();
    }

    /**
     * Only the free (0) and premium (1) pages have a refresh, so on the history page the refresh
     * item does nothing. A failed cast or call is printed and ignored, so the menu tap does not
     * crash the screen.
     */
    private void refreshCurrentTab() {
        int currentItem = viewPager.getCurrentItem();
        try {
            if (currentItem == 0) {
                ((FreeServerListFragment) tabAdapter.getPage(0)).refreshList();
            } else if (currentItem == 1) {
                ((PremiumServerListFragment) tabAdapter.getPage(1)).refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the unit ID from the current source, makes adView the only child of the container, and
     * sizes it to the full screen width at a 320 by 50 ratio.
     */
    private void requestBannerAd() {
        if (adSources != null && !adSources.isEmpty()) {
            adUnitId = adSources.get(adSourceIndex).getAdPlaceID();
            adView.setAdUnitId(adUnitId);
            adView.removeAllViews();

            adBannerContainer.removeAllViews();
            adBannerContainer.addView(adView);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Width in dp: a 1080 px screen at density 3 gives 360.
            int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
            // Keeps the 320:50 banner ratio; 360 dp wide gives (50 * 360) / 320 = 56 dp after
            // integer division.
            int adHeight = (50 * adWidth) / 320;
            AdSize adSize = new AdSize(adWidth, adHeight);
            adView.setAdSize(adSize);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        }
    }

    /**
     * Shows values stored in SPUtils by the load and ping code. The title is the load source. The
     * subtitle is the load time as HH:mm:ss followed by l: and p: with the two cost strings.
     */
    private void updateToolbarStatus() {
        String loadSource = SPUtils.getInstance().getString("load_source");
        long loadTime = SPUtils.getInstance().getLong("load_time");
        String loadCostTime = SPUtils.getInstance().getString("load_cost_time");
        String pingCostTime = SPUtils.getInstance().getString("ping_cost_time");

        toolbar.setTitle(loadSource);
        toolbar.setSubtitle(TimeUtils.millis2String(loadTime, new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)) + " l:" + loadCostTime + " p:" + pingCostTime);
    }

    /**
     * Creates three pages in the order free, premium, history; the custom tab view below must
     * follow the same positions because it picks labels by index.
     */
    private void setupTabs() {
        tabAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add(R.string.account_type_free, FreeServerListFragment.class)
                        .add(R.string.account_type_premium, PremiumServerListFragment.class)
                        .add("History", HistoryFragment.class)
                        .create());

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(tabAdapter);

        viewPagerTab = findViewById(R.id.viewPagerTab);
        LayoutInflater inflater = LayoutInflater.from(this);

        Resources res = getResources();
        // Replaces the adapter titles with inflated views; position 1 shows the VIP string in its
        // own colour rather than the premium title given to the adapter.
        viewPagerTab.setCustomTabView((container, position, adapter) -> {
            View view = inflater.inflate(R.layout.custom_tab_icon_and_text, container, false);
            TextView labelTxtv = view.findViewById(R.id.custom_tab_text);
            switch (position) {
                case 0:
                    labelTxtv.setText(R.string.account_type_free);
                    break;
                case 1:
                    labelTxtv.setText(R.string.account_type_vip);
                    labelTxtv.setTextColor(res.getColor(R.color.guide_bg_color_02));
                    break;
                case 2:
                    labelTxtv.setText("History");
                    break;
            }

            return view;
        });

        viewPagerTab.setViewPager(viewPager);

        // Opens on the premium page when the selected server is a VIP one; otherwise the pager
        // stays on page 0.
        if (AllConnectManager.getInstance().isVipServerSelected()) {
            viewPager.setCurrentItem(1);
        }
    }

    private void onNavigationClick(View view) {
        closeScreen();
    }

    /**
     * Finishes at once unless the screen was started through start. In that case it first tries
     * the vpn_msg ad and finishes when that ad closes, or straight away if showAd reports that
     * nothing was shown.
     */
    @Override
    public void closeScreen() {
        boolean showed = false;
        if (showCloseAd) {
            showed = AdManager.getInstance().showAd("vpn_msg", new AdsCloseCallback() {
                @Override
                public void onAdClosed() {
                    finish();
                }

                @Override
                public void onAdClicked() {
                }
            });
        }

        if (!showed) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_server_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, so no item falls through to the base class handling.
        if (item.getItemId() == R.id.refresh) {
            refreshCurrentTab();
        }

        return true;
    }

    /**
     * Only logs the new status; the list screen does not react to VPN state changes.
     */
    @Override
    protected void onStatusChanged() {
        Logger.log("connectionStatus = " + connectionStatus);
    }

    @Override
    protected void onVpnStateServiceConnected() {
    }

    /**
     * Destroys the banner and unregisters from EventBus, matching the setup in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it touches the toolbar; does nothing until a long press
     * has set pendingStatusRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent event) {
        if (pendingStatusRefresh) {
            updateToolbarStatus();
        }
    }

    /**
     * Pause and resume are forwarded to the banner view so it follows the activity lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
