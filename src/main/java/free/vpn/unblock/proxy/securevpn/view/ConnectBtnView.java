/*
 * A compound power button that shows a tinted icon, a spinner and a status text, depending on the
 * VPN connect state. setConnectState stores the state and refreshState switches the three child
 * views. CONNECTED shows the icon in the active tint and DISABLED shows it in white. LOADING shows
 * only the loading text, while CONNECTING and DISCONNECTING show the spinner with their text. The
 * icon and both tints are loaded once at construction.
 */
package free.vpn.unblock.proxy.securevpn.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.utils.Utils;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService;
import free.vpn.unblock.proxy.securevpn.config.util.DrawableTinter;

public class ConnectBtnView extends FrameLayout {

    /**
     * Stays null until setConnectState is first called, and refreshState must not run before that,
     * because switching on a null enum throws.
     */
    private AllVpnStateService.ConnectState connectState;

    // views
    private ImageView connectButton;
    private ProgressBar progressBar;
    private TextView connectText;

    // drawable
    private Drawable powerIcon;
    // colors
    private ColorStateList whiteTint;
    private ColorStateList activeTint;

    public ConnectBtnView(Context context) {
        super(context);

        initViews(context);
    }

    public ConnectBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public ConnectBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void refreshState() {
        // States with no case here leave the three views exactly as they were.
        switch (connectState) {
            case CONNECTED:
                progressBar.setVisibility(View.GONE);
                connectButton.setVisibility(View.VISIBLE);
                // The same powerIcon is tinted on every refresh, with the active tint here and the
                // white tint for DISABLED.
                connectButton.setImageDrawable(DrawableTinter.tint(powerIcon, activeTint));
                connectText.setVisibility(View.GONE);
                break;
            case DISABLED:
                progressBar.setVisibility(View.GONE);
                connectButton.setVisibility(View.VISIBLE);
                connectButton.setImageDrawable(DrawableTinter.tint(powerIcon, whiteTint));
                connectText.setVisibility(View.GONE);
                break;
            case LOADING:
                // Unlike connecting and disconnecting, the loading state shows only the text, with
                // no spinner.
                progressBar.setVisibility(View.GONE);
                connectButton.setVisibility(View.GONE);
                connectText.setVisibility(View.VISIBLE);
                connectText.setText(R.string.vpn_state_loading);
                break;
            case CONNECTING:
                progressBar.setVisibility(View.VISIBLE);
                connectButton.setVisibility(View.GONE);
                connectText.setVisibility(View.VISIBLE);
                connectText.setText(R.string.vpn_state_connecting);
                break;
            case DISCONNECTING:
                progressBar.setVisibility(View.VISIBLE);
                connectButton.setVisibility(View.GONE);
                connectText.setVisibility(View.VISIBLE);
                connectText.setText(R.string.vpn_state_disconnecting);
                break;
            default:
                break;
        }
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the children to this layout, and the
        // findViewById calls below depend on that.
        LayoutInflater.from(context)
                .inflate(R.layout.connect_btn_layout, this);

        // The icon and colors are resolved through the context from Utils.getContext, not through
        // the context passed in.
        Context appContext = Utils.getContext();
        powerIcon = ContextCompat.getDrawable(appContext, R.drawable.ic_power);
        whiteTint = ColorStateList.valueOf(ContextCompat.getColor(appContext, R.color.main_color_white));
        activeTint = ColorStateList.valueOf(ContextCompat.getColor(appContext, R.color.connect_options_active_color));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        connectButton = (ImageView) findViewById(R.id.connect_btn);
        connectText = (TextView) findViewById(R.id.connect_text);
    }

    public void setConnectState(AllVpnStateService.ConnectState connectState) {
        this.connectState = connectState;
        // The views update as soon as the state is set.
        refreshState();
    }
}
