/*
 * Dialog that maps the TextView children of a fixed layout, by position, to four mode codes. The
 * codes depend on subscription status. It marks the mode stored in AllConnectManager as selected.
 * A tap on a mode stores it, tells the listener and closes; a tap on the root view only closes.
 * The listener, when set, gets onModeSelected and then onDismiss.
 */
package free.vpn.unblock.proxy.securevpn.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.core.log.Logger;

import com.free.allconnect.AllConnectManager;
import com.free.base.dialog.CommonBaseSafeDialog;

import free.vpn.unblock.proxy.securevpn.iap.SubscriptionHelper;

import java.util.ArrayList;
import java.util.List;

import org.strongswan.android.R;

public class ConnectModeListDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    private String currentConnectMode;
    private List<String> modeList = new ArrayList<>();
    private List<TextView> tvModeList = new ArrayList<>();
    private LinearLayout connectOptionsLayout;

    public ConnectModeListDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
        setCancelable(true);
        setContentView(R.layout.dlg_change_mode);
        setupViews();
    }

    private void dismissDialog() {
        if (onSwitchListener != null) {
            onSwitchListener.onDismiss();
        }
        dismiss();
    }

    /**
     * Maps a mode code to its label resource, for example "UDP" to the single-line UDP label.
     * "AUTO", null and any unknown code all fall through to the auto label.
     */
    private int getModeNameResIdByType(String type) {
        if (TextUtils.equals(type, "OPEN")) {
            return R.string.connect_mode_open;
        } else if (TextUtils.equals(type, "UDP")) {
            return R.string.connect_mode_open_udp_single_line;
        } else if (TextUtils.equals(type, "TCP")) {
            return R.string.connect_mode_open_tcp_single_line;
        } else if (TextUtils.equals(type, "IKEv2")) {
            return R.string.connect_mode_ike_v2;
        } else if (TextUtils.equals(type, "PROXY")) {
            return R.string.connect_mode_ss;
        } else {
            return R.string.connect_mode_auto;
        }
    }

    /**
     * Collects direct TextView children in layout order and clears each one's selected state along
     * the way; other child views are skipped. If an exception occurs, such as a null layout, it
     * returns whatever was gathered so far, which may be an empty list.
     */
    public List<TextView> getTextViewList() {
        List<TextView> tvList = new ArrayList<>();
        try {
            int childCount = connectOptionsLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = connectOptionsLayout.getChildAt(i);
                if (child instanceof TextView) {
                    child.setSelected(false);
                    tvList.add((TextView) child);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tvList;
    }

    private void onSelectedConnectMode(String type) {
        if (onSwitchListener != null) {
            onSwitchListener.onModeSelected(type);
        }
    }

    private void setupViews() {
        findViewById(R.id.dialog_root_view).setOnClickListener(this);
        connectOptionsLayout = findViewById(R.id.layout_vip_options);
        // From here on, tvModeList index i and modeList index i describe the same mode.
        tvModeList.addAll(getTextViewList());
        for (TextView tvMode : tvModeList) {
            tvMode.setOnClickListener(this);
        }

        modeList.clear();
        // Both branches add four codes. Subscribers get OPEN and PROXY in the last two slots, and
        // others get UDP and TCP.
        if (SubscriptionHelper.isSubscribed()) {
            modeList.add("AUTO");
            modeList.add("IKEv2");
            modeList.add("OPEN");
            modeList.add("PROXY");
        } else {
            modeList.add("AUTO");
            modeList.add("IKEv2");
            modeList.add("UDP");
            modeList.add("TCP");
        }

        currentConnectMode = AllConnectManager.getInstance().getConnectMode();
        Logger.log("currentConnectMode = " + currentConnectMode);

        // Only the view whose code equals the stored mode is marked. If the stored mode is not in
        // this tier's list, no option is highlighted.
        for (int i = 0, len = tvModeList.size(); i < len; i++) {
            TextView tvMode = tvModeList.get(i);
            String type = modeList.get(i);
            if (TextUtils.equals(type, currentConnectMode)) {
                tvMode.setSelected(true);
            } else {
                tvMode.setSelected(false);
            }
            tvMode.setText(getModeNameResIdByType(type));
        }
    }

    public static ConnectModeListDialog showDialog(Activity activity) {
        ConnectModeListDialog dialog = new ConnectModeListDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * lastIndexOf recovers the tapped view's position in tvModeList. A view missing from that list
     * gives -1, so get throws and the catch absorbs it. Every path, including a tap on the root
     * view, ends in dismissDialog.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v instanceof TextView) {
                int clickIndex = tvModeList.lastIndexOf(v);
                Logger.log("click index = " + clickIndex);
                String clickType = modeList.get(clickIndex);
                // The manager is updated before the listener is called, so the listener already
                // sees the new mode.
                AllConnectManager.getInstance().setConnectMode(clickType);
                onSelectedConnectMode(clickType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissDialog();
    }

    /**
     * Optional; both dismissDialog and onSelectedConnectMode check it for null.
     */
    private OnSwitchListener onSwitchListener;

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    public interface OnSwitchListener {

        void onModeSelected(String mode);

        void onDismiss();
    }

}
