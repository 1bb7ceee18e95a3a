/*
 * A server row that shows a ServerBean's flag, its country name and a tier title. The title reads
 * VIP when either the server is VIP or the user is subscribed, so a subscriber sees the VIP title
 * even on a free server. Passing null leaves all three views unchanged.
 */
package free.vpn.unblock.proxy.securevpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;
import com.free.allconnect.AllConnectManager;

import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;

import org.strongswan.android.R;

public class SwitchServerView extends RelativeLayout {

    private ImageView flagView;

    private TextView nameText;

    private TextView titleText;

    public SwitchServerView(Context context) {
        super(context);
        setupViews(context);
    }

    public SwitchServerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public SwitchServerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_switch_server, this);
        flagView = findViewById(R.id.server_flag);
        nameText = findViewById(R.id.server_name);
        titleText = findViewById(R.id.server_title);
    }

    /**
     * Nothing here resets the views, so after a null bean they keep showing the previous server.
     */
    public void setCurrentServer(ServerBean bean) {
        if (bean != null) {
            flagView.setImageBitmap(bean.getCountryFlag());
            nameText.setText(bean.getCountryName());
            if (bean.isVip() || SubscriptionHelper.isSubscribed()) {
                titleText.setText(R.string.server_list_title_vip);
            } else {
                titleText.setText(R.string.server_list_title_free);
            }
        }
    }
}
