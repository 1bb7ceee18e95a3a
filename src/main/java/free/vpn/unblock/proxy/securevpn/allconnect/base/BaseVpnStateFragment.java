/*
 * Gives fragments the same link to AllVpnStateService: it binds in onCreate, unbinds in onDestroy,
 * registers as a state listener and keeps connectionStatus in step with the service. Unlike the
 * activity base, it can also push a state to the service through setConnectState and manages one
 * ProgressDialog at a time. On connect, the subclass hook runs first, then onStatusChanged is
 * called directly.
 */
package free.vpn.unblock.proxy.securevpn.allconnect.base;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;

import free.vpn.unblock.proxy.securevpn.allconnect.AllConnectService;
import free.vpn.unblock.proxy.securevpn.allconnect.AllVpnStateService;

public abstract class BaseVpnStateFragment extends Fragment implements AllVpnStateService.StateChangeListener {

    /**
     * Null before the first connection and after a disconnect, so callers must check it before
     * use.
     */
    protected AllVpnStateService allVpnStateService;
    protected AllVpnStateService.ConnectState connectionStatus = AllVpnStateService.ConnectState.DISABLED;
    protected boolean isResumed;
    private ProgressDialog progressDialog;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            allVpnStateService = ((AllVpnStateService.ServiceBinder) service).getService();
            allVpnStateService.addStateListener(BaseVpnStateFragment.this);
            // The state is read straight from the service, so the first onStatusChanged sees the
            // service's current value.
            connectionStatus = allVpnStateService.getConnectState();
            onStateServiceConnected();
            onStatusChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            allVpnStateService = null;
        }
    };

    /**
     * This method should check the connection status and update the UI accordingly
     * This is being called whenever a connection state change is happening
     */
    protected abstract void onStatusChanged();

    /**
     * Implement this method to check the connection status if needed
     */
    protected abstract void onStateServiceConnected();

    /**
     * Sets the state of the whole app, as for the steps before the engines start (loading, selecting).
     */
    public void setConnectState(AllVpnStateService.ConnectState state) {
        // The local state changes even when no service is bound, but only a bound service receives
        // the new value.
        connectionStatus = state;
        if (allVpnStateService != null) {
            allVpnStateService.setConnectState(state);
        }
    }

    protected void disconnectVPNConnection() {
        AllConnectService.stopVpnService(getContext());
    }

    protected void showProgressDialog(int msgId) {
        // Closing any earlier dialog first means only one dialog is referenced at a time, so the
        // field never loses track of a visible dialog.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(getActivity(), null, getString(msgId));
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes repeated dismiss calls do nothing.
            progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    protected boolean isVpnConnected() {
        return connectionStatus == AllVpnStateService.ConnectState.CONNECTED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the fragment attached to an activity. The application context keeps the binding
        // independent of that activity's own context.
        Context applicationContext = getActivity().getApplicationContext();
        applicationContext.bindService(new Intent(applicationContext, AllVpnStateService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds through the same application context used for binding, which is needed to
        // release the connection.
        getActivity().getApplicationContext().unbindService(serviceConnection);
        if (null != allVpnStateService) {
            allVpnStateService.removeStateListener(this);
        }
    }

    @Override
    public void stateChanged() {
        // Same fallback as the activity: with no bound service, the state becomes DISABLED before
        // the subclass is notified.
        if (null != allVpnStateService) {
            connectionStatus = allVpnStateService.getConnectState();
        } else {
            connectionStatus = AllVpnStateService.ConnectState.DISABLED;
        }
        onStatusChanged();
    }
}
