/*
 * Binds a two-level RecyclerView list for a BaseMultiItemQuickAdapter: country rows (CountryBean)
 * and server rows (ServerBean), with the item type choosing both the layout and the binding
 * branch. On each bind it reads the current server from AllConnectManager and checks a row's
 * checkbox when it matches: server rows match by host, country rows by country name. Load and
 * latency figures are colored green, orange or red by fixed thresholds. Click handling is wired
 * through listener objects built with this adapter and the row's bean, and the owner registers
 * itself through setServerCallback.
 */
package free.vpn.unblock.proxy.securevpn.config;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.AllConnectManager;
import free.vpn.unblock.proxy.securevpn.config.bean.CountryBean;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import free.vpn.unblock.proxy.securevpn.config.util.DrawableTinter;

import java.util.List;

import org.strongswan.android.R;

public class ServerListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Item type values that the beans report through MultiItemEntity; addItemType in the
     * constructor maps each one to its row layout.
     */
    public static final int TYPE_COUNTRY = 0;
    public static final int TYPE_CITY = 1;
    /**
     * Set once at construction; the free list fragment passes false.
     */
    private boolean isVipAdapter;

    public ServerListAdapter(List<MultiItemEntity> data, boolean isVipAdapter) {
        super(data);
        this.isVipAdapter = isVipAdapter;
        addItemType(TYPE_COUNTRY, R.layout.item_server_list_country);
        addItemType(TYPE_CITY, R.layout.item_server_list_city);
    }

    /**
     * Thresholds are inclusive upper bounds in milliseconds: 200 is green, 350 is orange, 401 is
     * red, and zero or negative values also fall in green. Colors come from the application's
     * resources, not from the row's context.
     */
    private int calcPingTimeTextColor(long pingTime) {
        if (pingTime <= 200) {
            return Utils.getApp().getResources().getColor(R.color.usage_green);
        } else if (pingTime <= 400) {
            return Utils.getApp().getResources().getColor(R.color.usage_orange);
        } else {
            return Utils.getApp().getResources().getColor(R.color.usage_red);
        }
    }

    /**
     * Same banding for load percent: 30 is green, 45 is orange, 61 and above is red.
     */
    private int calcUsageTextColor(int usage) {
        if (usage <= 30) {
            return Utils.getApp().getResources().getColor(R.color.usage_green);
        } else if (usage <= 60) {
            return Utils.getApp().getResources().getColor(R.color.usage_orange);
        } else {
            return Utils.getApp().getResources().getColor(R.color.usage_red);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity multiItemEntity) {
        // May be null when no server is selected; both checkbox branches below test for that
        // before comparing.
        ServerBean serverBean = AllConnectManager.getInstance().getCurrentServer();
        if (isVipAdapter) {
            serverBean = AllConnectManager.getInstance().getCurrentServer();
        }
        switch (holder.getItemViewType()) {
            case TYPE_CITY:
                final ServerBean sb = (ServerBean) multiItemEntity;
                holder.setText(R.id.textViewServerName, sb.getAliaName());
                holder.setText(R.id.textViewUsage, sb.getLoad() + "%");
                holder.setTextColor(R.id.textViewUsage, calcUsageTextColor(sb.getLoad()));
                holder.setText(R.id.textViewLatency, sb.getPingTime() + "ms");
                holder.setTextColor(R.id.textViewLatency, calcPingTimeTextColor(sb.getPingTime()));
                holder.setImageBitmap(R.id.imageViewFlag, sb.getCountryFlag());

                // Both outcomes set the checkbox explicitly because row views are recycled, and a
                // reused view would otherwise keep the checked state of the item it showed before.
                if (serverBean != null && TextUtils.equals(serverBean.getHost(), sb.getHost())) {
                    holder.setChecked(R.id.appCompatCheckBox, true);
                } else {
                    holder.setChecked(R.id.appCompatCheckBox, false);
                }

                // The listener is replaced on every bind, so it always refers to the bean now
                // shown in this row and not to an earlier one.
                holder.getView(R.id.appCompatCheckBox).setOnClickListener(new ServerCheckListener(this, sb));
                break;
            case TYPE_COUNTRY:
                final CountryBean cb = (CountryBean) multiItemEntity;
                // The title is formatted from the country name and the number of server sub items,
                // for example a name with 3 servers fills the string's two arguments with that
                // name and 3.
                holder.setText(R.id.textViewServerName, Utils.getApp().getString(R.string.country_item_title, cb.getCountryName(), cb.getSubItems().size()));
                holder.setText(R.id.textViewUsage, cb.getLoad() + "%");
                holder.setTextColor(R.id.textViewUsage, calcUsageTextColor(cb.getLoad()));
                // Shows the ping stored on the country bean; the free list fragment seeds it from
                // the first server it groups under that country.
                long minPingTime = cb.getPingTime();

                holder.setText(R.id.textViewLatency, minPingTime + "ms");
                holder.setTextColor(R.id.textViewLatency, calcPingTimeTextColor(minPingTime));
                holder.setImageBitmap(R.id.imageViewFlag, cb.getCountryFlag());

                //展开/收起
                TextView tvName = (TextView) holder.getView(R.id.textViewServerName);
                // The arrow icon follows the bean's expanded state.
                Drawable drawableRight = ContextCompat.getDrawable(Utils.getApp(), cb.isExpanded() ? R.drawable.ic_arrow_expand_less : R.drawable.ic_arrow_expand_more);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set from the drawable's own minimum size first.
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                ColorStateList colorRight = ColorStateList.valueOf(ContextCompat.getColor(Utils.getApp(), R.color.colorPrimary));
                // The tinted drawable is what gets shown, so the result of tint replaces the local
                // reference.
                drawableRight = DrawableTinter.tint(drawableRight, colorRight);
                tvName.setCompoundDrawables(null, null, drawableRight, null);

                if (serverBean != null && TextUtils.equals(serverBean.getCountryName(), cb.getCountryName())) {
                    holder.setChecked(R.id.appCompatCheckBox, true);
                } else {
                    holder.setChecked(R.id.appCompatCheckBox, false);
                }
                // The whole row gets a listener holding the holder and bean, while the checkbox
                // gets a separate one for selecting the country.
                holder.itemView.setOnClickListener(new CountryItemClickListener(this, holder, cb));
                holder.getView(R.id.appCompatCheckBox).setOnClickListener(new CountryCheckListener(this, cb));
                break;

            default:
                break;
        }
    }

    /**
     * Implemented by the list owner to receive a chosen country or a chosen server.
     */
    public interface ServerCallback {
        public void onSelectCountry(CountryBean countryBean);

        public void onSelectServer(ServerBean serverBean);
    }

    ServerCallback serverCallback;

    public void setServerCallback(ServerCallback serverCallback) {
        this.serverCallback = serverCallback;
    }
}
