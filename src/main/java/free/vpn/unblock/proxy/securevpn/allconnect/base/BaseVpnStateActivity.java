/*
 * Binds an activity to AllVpnStateService for its whole lifetime and mirrors the service's connect
 * state into connectionStatus for subclasses. The binding starts in onCreate and ends in
 * onDestroy. Once connected, the activity registers itself as a state listener, so each state
 * change goes through stateChanged, which refreshes connectionStatus and then calls the subclass's
 * onStatusChanged.
 */
package free.vpn.unblock.proxy.securevpn.allconnect.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.free.base.BaseActivity;

import free.vpn.unblock.proxy.securevpn.allconnect.AllConnectService;
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService;

public abstract class BaseVpnStateActivity extends BaseActivity implements AllVpnStateService.StateChangeListener {

    /**
     * Stays DISABLED until the service connects, so isVpnConnected returns false before binding
     * finishes.
     */
    protected AllVpnStateService.ConnectState connectionStatus = AllVpnStateService.ConnectState.DISABLED;
    protected boolean isResumed;
    protected boolean debug;
    private AllVpnStateService vpnStateService;
    private final ServiceConnection vpnStateServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder must come from AllVpnStateService, or this cast throws
            // ClassCastException.
            vpnStateService = ((AllVpnStateService.ServiceBinder) service).getService();
            vpnStateService.addStateListener(BaseVpnStateActivity.this);
            if (null != vpnStateService) {
                connectionStatus = vpnStateService.getConnectState();
            }
            // The subclass hook runs before the first stateChanged, so it can set up views that
            // onStatusChanged will update.
            onVpnStateServiceConnected();
            stateChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here, stateChanged reports DISABLED until the service connects again.
            vpnStateService = null;
        }
    };

    public BaseVpnStateActivity(int resId) {
        super(resId);
    }

    /**
     * This method should initialize all the views
     * */
    @Override
    protected abstract void initViews();

    protected abstract void onVpnStateServiceConnected();

    /**
     * This method should check the connection status and update the UI accordingly
     * This is being called whenever a connection state change is happening
     * */
    protected abstract void onStatusChanged();

    /**
     * Only CONNECTED counts, so every other state, including intermediate ones, returns false.
     */
    protected boolean isVpnConnected() {
        return connectionStatus == AllVpnStateService.ConnectState.CONNECTED;
    }

    protected void disconnectVPNConnection() {
        AllConnectService.stopVpnService(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding is made on the application context, so onDestroy must unbind through that
        // same context; BIND_AUTO_CREATE starts the service if it is not already running.
        getApplicationContext().bindService(new Intent(this, AllVpnStateService.class), vpnStateServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getApplicationContext().unbindService(vpnStateServiceConnection);
        if (null != vpnStateService) {
            // Only an activity whose service connected was ever added as a listener, so the
            // removal runs only then.
            vpnStateService.removeStateListener(this);
        }
    }

    @Override
    public void stateChanged() {
        // With no bound service, the state falls back to DISABLED, and subclasses are still
        // notified.
        if (null != vpnStateService) {
            connectionStatus = vpnStateService.getConnectState();
        } else {
            connectionStatus = AllVpnStateService.ConnectState.DISABLED;
        }
        onStatusChanged();
    }
}
