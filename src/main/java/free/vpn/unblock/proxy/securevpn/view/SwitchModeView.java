/*
 * A label that shows the connection mode stored in AllConnectManager. Five known mode names map to
 * their own string resources, and any other value, including null, shows the auto label.
 * setSelectMode only logs its argument and then re-reads the manager, so the manager must already
 * hold the new mode when it is called.
 */
package free.vpn.unblock.proxy.securevpn.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.core.log.Logger;

import com.free.allconnect.AllConnectManager;

import org.strongswan.android.R;

public class SwitchModeView extends FrameLayout {

    private TextView modeText;

    public SwitchModeView(Context context) {
        super(context);
        setupViews(context);
    }

    public SwitchModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public SwitchModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void updateModeText() {
        String currentConnectMode = AllConnectManager.getInstance().getConnectMode();
        Logger.log("SwitchModeView currentConnectMode = " + currentConnectMode);

        // TextUtils.equals is null-safe and case-sensitive, so a value such as "udp" falls through
        // to the auto label.
        if (TextUtils.equals(currentConnectMode, "IKEv2")) {
            modeText.setText(R.string.connect_mode_ike_v2);

        } else if (TextUtils.equals(currentConnectMode, "UDP")) {
            modeText.setText(R.string.connect_mode_open_udp);

        } else if (TextUtils.equals(currentConnectMode, "TCP")) {
            modeText.setText(R.string.connect_mode_open_tcp);

        } else if (TextUtils.equals(currentConnectMode, "OPEN")) {
            modeText.setText(R.string.connect_mode_open);

        } else if (TextUtils.equals(currentConnectMode, "PROXY")) {
            modeText.setText(R.string.connect_mode_ss);

        } else {
            modeText.setText(R.string.connect_mode_auto);
        }
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_switch_mode, this);
        modeText = findViewById(R.id.mode_text);

        updateModeText();
    }

    /**
     * The mode parameter does not affect the text; the label always reflects the manager's stored
     * mode.
     */
    public void setSelectMode(String mode) {
        Logger.log("mode = " + mode);
        updateModeText();
    }
}
