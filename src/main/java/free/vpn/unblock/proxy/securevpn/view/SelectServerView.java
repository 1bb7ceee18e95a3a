/*
 * Shows the current server's flag, country name and a VIP or free label. The layout is inflated
 * into the view, and its three child views are looked up once in initView. setCurrentServer fills
 * them from a ServerBean; with null it changes nothing, so the previous server stays on screen.
 */
package free.vpn.unblock.proxy.securevpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;

public class SelectServerView extends RelativeLayout {

    private Context context;

    private ImageView flagView;
    private TextView nameView;
    private TextView vipView;

    public SelectServerView(Context context) {
        super(context);

        initView(context);
    }

    public SelectServerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public SelectServerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflating into this attaches the children before they are looked up.
        LayoutInflater.from(context).inflate(R.layout.select_server_layout, this);

        flagView = (ImageView) findViewById(R.id.iv_current_server_flag);
        nameView = (TextView) findViewById(R.id.tv_current_server_name);
        vipView = (TextView) findViewById(R.id.tv_is_vip);
    }

    public void setCurrentServer(ServerBean currentServerBean) {
        if (currentServerBean != null) {
            flagView.setImageBitmap(currentServerBean.getCountryFlag());
            nameView.setText(currentServerBean.getCountryName());

            // The VIP label shows when either the server is VIP or the user is subscribed. A free
            // server seen by a subscribed user is therefore labelled VIP; only a non-VIP server
            // with no subscription shows the free label.
            boolean isVip = currentServerBean.isVip() || SubscriptionHelper.isSubscribed();
            vipView.setText(isVip ? R.string.server_vip : R.string.server_free);
        }

    }

}
