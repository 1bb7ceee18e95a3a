/*
 * A compound view that inflates its own layout and shows one VPN state at a time. It does this by
 * toggling the visibility of a status label, two progress bars and an icon, and the selected flag
 * on the frame and the icon. Each public state method writes every one of these child views, so
 * the methods can be called in any order and only the last call decides what shows. Every
 * constructor runs setupViews first, so the child fields are set before any state method can run.
 */
package free.vpn.unblock.proxy.securevpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.strongswan.android.R;

public class ConnectButton extends FrameLayout {

    /**
     * Its selected flag is set true only by setConnected; every other state clears it.
     */
    private FrameLayout frame;

    private TextView statusText;

    private ImageView connectedIcon;

    /**
     * Shown by setConnecting, setLoading, setSelecting and setTesting; hidden in every other
     * state.
     */
    private ProgressBar connectingBar;
    /**
     * Shown only by setDisconnecting.
     */
    private ProgressBar disconnectingBar;

    /**
     * Inflating with this view as the root attaches the layout's children to it, which is why
     * findViewById here can find them; a state method called before this runs would hit null
     * fields.
     */
    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_connect_button, this);
        frame = findViewById(R.id.connect_button);
        statusText = findViewById(R.id.status_text);
        connectedIcon = findViewById(R.id.connected_icon);

        connectingBar = findViewById(R.id.progress_bar);
        disconnectingBar = findViewById(R.id.progress_bar2);
    }

    public ConnectButton(Context context) {
        super(context);
        setupViews(context);
    }

    public ConnectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ConnectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public void setConnected() {
        frame.setSelected(true);
        // The text is set even though the label is hidden on the next line, so the label's text
        // still matches the current state.
        statusText.setText(R.string.vpn_state_connected);
        statusText.setVisibility(View.GONE);
        connectingBar.setVisibility(View.GONE);
        disconnectingBar.setVisibility(View.GONE);
        connectedIcon.setVisibility(View.VISIBLE);
        connectedIcon.setSelected(true);
    }

    /**
     * setLoading, setSelecting and setTesting produce this same arrangement of views; only the
     * label text differs.
     */
    public void setConnecting() {
        frame.setSelected(false);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.vpn_state_connecting);
        connectingBar.setVisibility(View.VISIBLE);
        disconnectingBar.setVisibility(View.GONE);
        connectedIcon.setSelected(false);
        connectedIcon.setVisibility(View.GONE);
    }

    /**
     * Unlike setConnected, the icon stays visible but is not selected, and the frame is not
     * selected either.
     */
    public void setDefault() {
        frame.setSelected(false);
        statusText.setText(R.string.vpn_state_default);
        statusText.setVisibility(View.GONE);
        connectingBar.setVisibility(View.GONE);
        disconnectingBar.setVisibility(View.GONE);
        connectedIcon.setSelected(false);
        connectedIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the same values as setDefault, so the disabled and default states look alike.
     */
    public void setDisable() {
        frame.setSelected(false);
        statusText.setText(R.string.vpn_state_default);
        statusText.setVisibility(View.GONE);
        connectingBar.setVisibility(View.GONE);
        disconnectingBar.setVisibility(View.GONE);
        connectedIcon.setSelected(false);
        connectedIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Only this state shows the second progress bar instead of the first.
     */
    public void setDisconnecting() {
        frame.setSelected(false);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.vpn_state_disconnecting);
        connectingBar.setVisibility(View.GONE);
        disconnectingBar.setVisibility(View.VISIBLE);
        connectedIcon.setSelected(false);
        connectedIcon.setVisibility(View.GONE);
    }

    public void setLoading() {
        frame.setSelected(false);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.vpn_state_loading);
        connectingBar.setVisibility(View.VISIBLE);
        disconnectingBar.setVisibility(View.GONE);
        connectedIcon.setSelected(false);
        connectedIcon.setVisibility(View.GONE);
    }

    public void setSelecting() {
        frame.setSelected(false);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.vpn_state_selecting);
        connectingBar.setVisibility(View.VISIBLE);
        disconnectingBar.setVisibility(View.GONE);
        connectedIcon.setSelected(false);
        connectedIcon.setVisibility(View.GONE);
    }

    public void setTesting() {
        frame.setSelected(false);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.vpn_state_testing);
        connectingBar.setVisibility(View.VISIBLE);
        disconnectingBar.setVisibility(View.GONE);
        connectedIcon.setSelected(false);
        connectedIcon.setVisibility(View.GONE);
    }
}
