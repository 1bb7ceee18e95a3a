/*
 * Expandable server list with two row kinds: type 0 rows are countries, and expanding one shows
 * its type 1 server rows. Each bind colours ping and load, sets FREE or VIP labels, and marks the
 * row matching the connected server, or the selected one when no tunnel is up. Taps pass through a
 * premium check to the ServerSelectionListener set by the caller, which receives a country, a
 * server, or a subscription prompt. matchTier and premiumGated are fixed at construction and
 * decide both the label style and how the current row is matched.
 */
package com.free.vpn.config;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.blankj.utilcode.util.Utils;
import com.free.allconnect.AllConnectManager;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.config.bean.CountryBean;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;

import java.util.List;

public class ServerListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Null until setSelectionListener is called. Until then, selection taps do nothing, though
     * country rows still expand.
     */
    private ServerSelectionListener selectionListener;
    /**
     * When true, a row is current only if its VIP flag equals the current server's, so a free
     * entry and a VIP entry for one country are told apart.
     */
    private boolean matchTier;
    /**
     * When true, VIP entries need an active subscription to be chosen, and country rows show a
     * second label when they mix free and VIP servers.
     */
    private boolean premiumGated;

    public ServerListAdapter(List<MultiItemEntity> data, boolean matchTier, boolean premiumGated) {
        super(data);
        this.matchTier = matchTier;
        this.premiumGated = premiumGated;
        // convert casts type 0 rows to CountryBean and type 1 rows to ServerBean, so items must
        // report these numbers as their item type.
        addItemType(0, R.layout.server_item);
        addItemType(1, R.layout.server_sub_item);
    }

    /**
     * Ping bands in milliseconds, with inclusive upper edges: up to 200 is best, 201 to 400 is
     * good, and anything above is bad. For example, 350 gets the good colour.
     */
    private int pingColor(long delay) {
        if (delay <= 200) {
            return Utils.getApp().getResources().getColor(R.color.color_best);
        } else if (delay <= 400) {
            return Utils.getApp().getResources().getColor(R.color.color_good);
        }
        return Utils.getApp().getResources().getColor(R.color.color_bad);
    }

    /**
     * Load bands with inclusive edges: up to 30 is green, 31 to 60 is orange, and higher is red.
     * For example, a load of 60 still shows orange.
     */
    private int loadColor(int load) {
        if (load <= 30) {
            return Utils.getApp().getResources().getColor(R.color.usage_green);
        } else if (load <= 60) {
            return Utils.getApp().getResources().getColor(R.color.usage_orange);
        }
        return Utils.getApp().getResources().getColor(R.color.usage_red);
    }

    /**
     * Flips a country row between expanded and collapsed using its live adapter position. A
     * negative position, as when the row is detached, skips the toggle, and any failure from the
     * base adapter is printed instead of thrown.
     */
    private void toggleExpand(BaseViewHolder helper, CountryBean countryBean, View v) {
        try {
            int position = helper.getAdapterPosition();
            if (position >= 0 && countryBean.isExpanded()) {
                collapse(position);
            } else if (position >= 0) {
                expand(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without gating, or for a free country, the country goes straight to the listener. Under
     * gating, a VIP country goes through only with a subscription; otherwise the listener gets
     * onPremiumRequired.
     */
    private void handleCountryPing(CountryBean countryBean, View v) {
        if (selectionListener != null) {
            if (premiumGated) {
                if (countryBean.isVip()) {
                    if (SubscriptionHelper.isSubscribed()) {
                        selectionListener.onCountrySelected(countryBean);
                    } else {
                        selectionListener.onPremiumRequired();
                    }
                } else {
                    selectionListener.onCountrySelected(countryBean);
                }
            } else {
                selectionListener.onCountrySelected(countryBean);
            }
        }
    }

    /**
     * Name taps on a country row are routed exactly like ping taps.
     */
    private void handleCountryName(CountryBean countryBean, View v) {
        if (selectionListener != null) {
            if (premiumGated) {
                if (countryBean.isVip()) {
                    if (SubscriptionHelper.isSubscribed()) {
                        selectionListener.onCountrySelected(countryBean);
                    } else {
                        selectionListener.onPremiumRequired();
                    }
                } else {
                    selectionListener.onCountrySelected(countryBean);
                }
            } else {
                selectionListener.onCountrySelected(countryBean);
            }
        }
    }

    /**
     * Server taps use the same gating as country taps but hand the listener the ServerBean. Both
     * the name and the whole row container use this check.
     */
    private void onServerNameClick(ServerBean server, View v) {
        if (selectionListener != null) {
            if (premiumGated) {
                if (server.isVip()) {
                    if (SubscriptionHelper.isSubscribed()) {
                        selectionListener.onServerSelected(server);
                    } else {
                        selectionListener.onPremiumRequired();
                    }
                } else {
                    selectionListener.onServerSelected(server);
                }
            } else {
                selectionListener.onServerSelected(server);
            }
        }
    }

    private void onServerItemClick(ServerBean server, View v) {
        if (selectionListener != null) {
            if (premiumGated) {
                if (server.isVip()) {
                    if (SubscriptionHelper.isSubscribed()) {
                        selectionListener.onServerSelected(server);
                    } else {
                        selectionListener.onPremiumRequired();
                    }
                } else {
                    selectionListener.onServerSelected(server);
                }
            } else {
                selectionListener.onServerSelected(server);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        ServerBean currentServer;
        // While connected, the live server is the reference; otherwise the selected server is, so
        // a row can still be marked before connecting.
        if (AllConnectManager.getInstance().isVpnConnected()) {
            currentServer = AllConnectManager.getInstance().getCurrentServer();
        } else {
            currentServer = AllConnectManager.getInstance().getSelectedServer();
        }

        switch (helper.getItemViewType()) {
            case 0:
                CountryBean countryBean = (CountryBean) item;
                // The title fills in the country name and its server count; for example, a country
                // with 4 sub-items shows 4 in its title.
                String titleFormat = Utils.getApp().getString(R.string.country_item_title, countryBean.getCountryName(), countryBean.getSubItems().size());
                helper.setText(R.id.item_country_name, titleFormat);
                helper.setText(R.id.item_server_load, Utils.getApp().getString(R.string.server_usage_format, countryBean.getLoad()));
                helper.setTextColor(R.id.item_server_load, loadColor(countryBean.getLoad()));
                long delayTime = countryBean.getPingTime();
                String delayFormat = Utils.getApp().getString(R.string.server_delay_time, delayTime);
                helper.setText(R.id.item_ping_time, delayFormat);
                helper.setTextColor(R.id.item_ping_time, pingColor(delayTime));

                ((ImageView) helper.getView(R.id.item_regionFlag)).setImageBitmap(countryBean.getCountryFlag());

                TextView vipLabel = helper.getView(R.id.freeLabel);
                TextView freeVipLabel = helper.getView(R.id.freevipLabel);

                // Under gating, the country's servers are scanned. If they mix free and VIP, the
                // main label reads FREE and the second label appears. Otherwise one label follows
                // the country's own VIP flag, and the second is hidden but keeps its space.
                if (premiumGated) {
                    boolean hasFree = false;
                    boolean hasPremium = false;
                    for (ServerBean sub : countryBean.getSubItems()) {
                        if (sub.isVip()) {
                            hasPremium = true;
                        } else {
                            hasFree = true;
                        }
                    }
                    if (hasFree && hasPremium) {
                        vipLabel.setText("FREE");
                        vipLabel.setBackground(Utils.getApp().getResources().getDrawable(R.drawable.bg_free_label));
                        freeVipLabel.setVisibility(View.VISIBLE);
                    } else {
                        if (countryBean.isVip()) {
                            vipLabel.setText("VIP");
                            vipLabel.setBackground(Utils.getApp().getResources().getDrawable(R.drawable.bg_vip_label));
                        } else {
                            vipLabel.setText("FREE");
                            vipLabel.setBackground(Utils.getApp().getResources().getDrawable(R.drawable.bg_free_label));
                        }
                        freeVipLabel.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (countryBean.isVip()) {
                        vipLabel.setText("VIP");
                        vipLabel.setBackground(Utils.getApp().getResources().getDrawable(R.drawable.bg_vip_label));
                    } else {
                        vipLabel.setText("FREE");
                        vipLabel.setBackground(Utils.getApp().getResources().getDrawable(R.drawable.bg_free_label));
                    }
                }

                TextView nameTextView = (TextView) helper.getView(R.id.item_country_name);
                // The arrow points up when expanded and down when collapsed. setCompoundDrawables
                // draws with the drawable's own bounds, so the bounds are set from its minimum
                // size first; without that the arrow would have no size.
                if (countryBean.isExpanded()) {
                    Drawable upArrow = ContextCompat.getDrawable(Utils.getApp(), R.drawable.arrow_up);
                    upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());
                    nameTextView.setCompoundDrawables(null, null, upArrow, null);
                } else {
                    Drawable downArrow = ContextCompat.getDrawable(Utils.getApp(), R.drawable.arrow_down);
                    downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());
                    nameTextView.setCompoundDrawables(null, null, downArrow, null);
                }

                // The construction flags pick one of three matching rules. matchTier needs the
                // same country name and the same VIP flag. premiumGated alone needs only the same
                // name, so the country is marked whether the current server there is free or VIP.
                // With neither flag set, both the name and the VIP flag must match.
                View countryRadio = helper.getView(R.id.item_radio_button);
                if (matchTier) {
                    countryRadio.setSelected(
                            currentServer != null &&
                                    currentServer.isVip() == countryBean.isVip() &&
                                    matchTier &&
                                    TextUtils.equals(currentServer.getCountryName(), countryBean.getCountryName())
                    );
                } else if (premiumGated) {
                    countryRadio.setSelected(
                            currentServer != null &&
                                    !matchTier &&
                                    premiumGated &&
                                    TextUtils.equals(currentServer.getCountryName(), countryBean.getCountryName())
                    );
                } else {
                    countryRadio.setSelected(
                            currentServer != null &&
                                    currentServer.isVip() == countryBean.isVip() &&
                                    !matchTier &&
                                    TextUtils.equals(currentServer.getCountryName(), countryBean.getCountryName())
                    );
                }
                // Listeners are set again on each bind because holders are reused, and the lambdas
                // capture this bind's bean. A tap anywhere on the row toggles expansion, while
                // taps on the ping or the name select the country instead.
                helper.itemView.setOnClickListener(v -> toggleExpand(helper, countryBean, v));
                helper.getView(R.id.item_ping_time).setOnClickListener(v -> handleCountryPing(countryBean, v));
                helper.getView(R.id.item_country_name).setOnClickListener(v -> handleCountryName(countryBean, v));
                break;
            case 1:
                ServerBean serverBean = (ServerBean) item;
                // Server rows show a single label taken from their own VIP flag, whatever the
                // gating.
                helper.setText(R.id.item_country_name, serverBean.getAliaName());
                helper.setText(R.id.item_server_load, Utils.getApp().getString(R.string.server_usage_format, serverBean.getLoad()));
                helper.setTextColor(R.id.item_server_load, loadColor(serverBean.getLoad()));
                String subDelay = Utils.getApp().getString(R.string.server_delay_time, serverBean.getPingTime());
                helper.setText(R.id.item_ping_time, subDelay);
                helper.setTextColor(R.id.item_ping_time, pingColor(serverBean.getPingTime()));

                ((ImageView) helper.getView(R.id.item_regionFlag)).setImageBitmap(serverBean.getCountryFlag());

                View serverRadio = helper.getView(R.id.item_radio_button);
                TextView subVipLabel = helper.getView(R.id.freeLabel);
                if (serverBean.isVip()) {
                    subVipLabel.setText("VIP");
                    subVipLabel.setBackground(Utils.getApp().getResources().getDrawable(R.drawable.bg_vip_label));
                } else {
                    subVipLabel.setText("FREE");
                    subVipLabel.setBackground(Utils.getApp().getResources().getDrawable(R.drawable.bg_free_label));
                }

                // The same three rules as for country rows apply, but rows are compared by host
                // instead of country name, so only the exact server is marked.
                if (matchTier) {
                    serverRadio.setSelected(
                            currentServer != null &&
                                    currentServer.isVip() == serverBean.isVip() &&
                                    matchTier &&
                                    TextUtils.equals(currentServer.getHost(), serverBean.getHost())
                    );
                } else if (premiumGated) {
                    serverRadio.setSelected(
                            currentServer != null &&
                                    !matchTier &&
                                    premiumGated &&
                                    TextUtils.equals(currentServer.getHost(), serverBean.getHost())
                    );
                } else {
                    serverRadio.setSelected(
                            currentServer != null &&
                                    currentServer.isVip() == serverBean.isVip() &&
                                    !matchTier &&
                                    TextUtils.equals(currentServer.getHost(), serverBean.getHost())
                    );
                }
                helper.getView(R.id.item_country_name).setOnClickListener(v -> onServerNameClick(serverBean, v));
                helper.getView(R.id.server_sub_item_container).setOnClickListener(v -> onServerItemClick(serverBean, v));
                break;
        }
    }

    /**
     * Callbacks to the host screen: a chosen server, a chosen country, or a VIP choice blocked for
     * lack of a subscription.
     */
    public interface ServerSelectionListener {
        void onServerSelected(ServerBean server);
        void onCountrySelected(CountryBean country);
        void onPremiumRequired();
    }

    public void setSelectionListener(ServerSelectionListener listener) {
        this.selectionListener = listener;
    }
}
