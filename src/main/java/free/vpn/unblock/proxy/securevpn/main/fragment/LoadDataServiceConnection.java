/*
 * Service connection that stores the bound server-list service on the connect fragment and clears
 * it on disconnect, so the fragment must check that field for null before use.
 */
package free.vpn.unblock.proxy.securevpn.main.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.free.allconnect.service.LoadDataService;

/**
 * Hands the connect screen the server-list service once it is bound.
 */
class LoadDataServiceConnection implements ServiceConnection {
    private final ConnectFragment fragment;

    LoadDataServiceConnection(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to LoadDataService's binder, so this connection only suits binding
        // that service.
        fragment.loadDataService = ((LoadDataService.ServiceBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        fragment.loadDataService = null;
    }
}
