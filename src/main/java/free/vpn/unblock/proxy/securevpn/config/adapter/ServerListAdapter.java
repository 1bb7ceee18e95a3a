/*
 * Binds a two-level list in which country rows (CountryBean) expand to show their server rows
 * (ServerBean) through the expandable support of BaseMultiItemQuickAdapter. Each bind reads the
 * current server from AllConnectManager and checks the row's radio button on a match: country rows
 * match by country name and server rows match by host. Tapping a country row toggles expand or
 * collapse, which inserts or removes its child server rows. Taps on a radio button go to the
 * ServerSelectListener set through setServerCallback, and they do nothing while no listener is
 * set. Load and ping values are colored by fixed thresholds.
 */
package free.vpn.unblock.proxy.securevpn.config.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.Utils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import free.vpn.unblock.proxy.securevpn.R;
import com.free.allconnect.AllConnectManager;
import free.vpn.unblock.proxy.securevpn.config.util.DrawableTinter;
import free.vpn.unblock.proxy.securevpn.config.bean.CountryBean;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;

import java.util.List;

public class ServerListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These view types must equal the getItemType values, which are 0 in CountryBean and 1 in
     * ServerBean, because convert casts the item based on the view type.
     */
    public static final int TYPE_COUNTRY = 0;
    public static final int TYPE_CITY = 1;


    private boolean isVipAdapter = false;
    /**
     * This is null until setServerCallback is called; both radio handlers check for null, so radio
     * taps are ignored until a listener is set.
     */
    private ServerSelectListener serverCallback;

    /**
     * The data list mixes CountryBean and ServerBean items, and each type is mapped to its own row
     * layout here.
     */
    public ServerListAdapter(List<MultiItemEntity> data, boolean isVipAdapter) {
        super(data);
        this.isVipAdapter = isVipAdapter;
        addItemType(TYPE_COUNTRY, R.layout.server_item);
        addItemType(TYPE_CITY, R.layout.server_sub_item);
    }

    /**
     * Thresholds in ms are inclusive: 150 gives best, 300 gives good, and 1000 (the ping a
     * ServerBean starts with) gives bad.
     */
    private int calcPingTimeTextColor(long time) {
        if (time <= 200) {
            return Utils.getContext().getResources().getColor(R.color.color_best);
        } else if (time <= 400) {
            return Utils.getContext().getResources().getColor(R.color.color_good);
        } else {
            return Utils.getContext().getResources().getColor(R.color.color_bad);
        }
    }

    /**
     * Load is a percentage: 30 gives best, 45 gives good, and 61 or more gives bad.
     */
    private int calcUsageTextColor(int load) {
        if (load <= 30) {
            return Utils.getContext().getResources().getColor(R.color.color_best);
        } else if (load <= 60) {
            return Utils.getContext().getResources().getColor(R.color.color_good);
        } else {
            return Utils.getContext().getResources().getColor(R.color.color_bad);
        }
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        // The current server is read once per bind; when it is null, no radio button in the row is
        // checked.
        ServerBean currentServer = AllConnectManager.getInstance().getCurrentServer();
        if (isVipAdapter) {
            currentServer = AllConnectManager.getInstance().getCurrentServer();
        }

        // The view type decides the cast below, so an item whose getItemType disagrees with its
        // class would throw ClassCastException.
        switch (holder.getItemViewType()) {
            case TYPE_COUNTRY:
                final CountryBean countryBean = (CountryBean) item;
                // The title is formatted from a string resource with the country name and the
                // number of child servers, so getSubItems() must be non-null here.
                holder.setText(R.id.item_country_name, Utils.getContext().getString(R.string.country_item_title,countryBean.getCountryName(), countryBean.getSubItems().size()));
                holder.setText(R.id.item_server_load, countryBean.getLoad() + "%");
                holder.setTextColor(R.id.item_server_load, calcUsageTextColor(countryBean.getLoad()));

                // CountryBean.getPingTime prefers the ping of a server chosen by ServerBeanMapper
                // over the country's own stored value.
                final long pingTime = countryBean.getPingTime();
                holder.setText(R.id.item_ping_time, pingTime + "ms");
                holder.setTextColor(R.id.item_ping_time, calcPingTimeTextColor(pingTime));
                holder.setImageBitmap(R.id.item_regionFlag, countryBean.getCountryFlag());

                TextView countryNameText = holder.getView(R.id.item_country_name);

                // Bounds are set by hand because setCompoundDrawables draws nothing for a drawable
                // without bounds; the arrow points up when the row is expanded and down when it is
                // collapsed.
                if (countryBean.isExpanded()) {
                    Drawable drawable = ContextCompat.getDrawable(Utils.getContext(), R.drawable.arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    countryNameText.setCompoundDrawables(null, null, DrawableTinter.tint(drawable, ColorStateList.valueOf(ContextCompat.getColor(Utils.getContext(), R.color.black1))), null);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(Utils.getContext(), R.drawable.arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    countryNameText.setCompoundDrawables(null, null, DrawableTinter.tint(drawable, ColorStateList.valueOf(ContextCompat.getColor(Utils.getContext(), R.color.black1))), null);
                }


                // TextUtils.equals treats two nulls as equal, so a current server and a country
                // that both lack a name would also count as a match.
                if (currentServer != null && TextUtils.equals(currentServer.getCountryName(), countryBean.getCountryName())) {
                    holder.setChecked(R.id.item_radio_button, true);
                } else {
                    holder.setChecked(R.id.item_radio_button, false);
                }
                // The listener is set again on every bind because holders are recycled; the
                // position is read at click time, since rows shift as groups expand and collapse.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            final int pos = holder.getAdapterPosition();
                            // getAdapterPosition returns -1 (NO_POSITION) for a holder that is no
                            // longer attached, and such a click is skipped.
                            if (pos >= 0 && countryBean.isExpanded()) {
                                collapse(pos);
                            } else if (pos >= 0) {
                                expand(pos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // On a country row the radio button reports the whole country and not one server;
                // choosing the server is left to the listener.
                holder.getView(R.id.item_radio_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (serverCallback != null) {
                            serverCallback.onSelectCountry(countryBean);
                        }
                    }
                });
                break;

            case TYPE_CITY:
                final ServerBean serverBean = (ServerBean) item;

                // A server row shows the server's alias as its label, in the same view id that a
                // country row uses for the country name.
                holder.setText(R.id.item_country_name, serverBean.getAliaName());
                holder.setText(R.id.item_server_load, serverBean.getLoad() + "%");
                holder.setTextColor(R.id.item_server_load, calcUsageTextColor(serverBean.getLoad()));

                holder.setText(R.id.item_ping_time, serverBean.getPingTime() + "ms");
                holder.setTextColor(R.id.item_ping_time, calcPingTimeTextColor(serverBean.getPingTime()));

                holder.setImageBitmap(R.id.item_regionFlag, serverBean.getCountryFlag());

                // Matching by host marks only the exact server in use, even when several servers
                // share one country.
                if (currentServer != null && TextUtils.equals(currentServer.getHost(), serverBean.getHost())) {
                    holder.setChecked(R.id.item_radio_button, true);
                } else {
                    holder.setChecked(R.id.item_radio_button, false);
                }

                holder.getView(R.id.item_radio_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (serverCallback != null) {
                            serverCallback.onSelectServer(serverBean);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Each call replaces the earlier listener, and passing null turns radio taps back into no-ops.
     */
    public void setServerCallback(ServerSelectListener serverCallback) {
        this.serverCallback = serverCallback;
    }

    public interface ServerSelectListener {
        void onSelectCountry(CountryBean countryBean);

        void onSelectServer(ServerBean serverBean);
    }
}
