/*
 * A background Android service that merges connection state from two VPN engines into one
 * ConnectState. It gets OpenVPN status through VpnStatus callbacks (updateState) and IKE status
 * from a bound strongSwan VpnStateService (stateChanged). Each engine callback maps its own status
 * to pendingState, then runStateUpdate posts the change to the main-thread handler. There,
 * listeners, EventBus and AllConnectManager are notified, and connect or idle side effects run:
 * the P2P alarm, the speed monitor and the connected time. onCreate binds the engine and registers
 * listeners and receivers, onDestroy undoes them, and the speed monitor feeds speedHandler to
 * refresh the speed notification.
 */
package free.vpn.unblock.proxy.securevpn.allconnect;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.Utils;
import com.free.ads.receiver.UserPresentReceiver;
import com.free.allconnect.event.ConnectionEvent;
import com.free.base.EventTracker;
import com.free.base.notification.NotificationHelper;
import com.free.base.p2p.P2PService;
import com.free.networkspeed.NetworkSpeedMonitor;

import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnProfile;
import de.blinkt.openvpn.core.VpnStatus;

import free.vpn.unblock.proxy.securevpn.R;
import com.free.allconnect.AllConnectManager;
import free.vpn.unblock.proxy.securevpn.config.bean.IPBean;
import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.strongswan.android.logic.VpnStateService;

/**
 * Implements both engines' listener interfaces so one object receives OpenVPN and strongSwan
 * callbacks and reduces them to a single state.
 */
public class AllVpnStateService extends Service implements VpnStatus.StateListener, VpnStateService.VpnStateListener {

    /**
     * In-process listeners, called on the handler thread from runStateUpdate only when the state
     * actually changed; a listener should not add or remove listeners from inside stateChanged.
     */
    private final List<StateChangeListener> stateListeners = new ArrayList<>();
    private final IBinder binder = new ServiceBinder();

    /**
     * Written only inside callables run by runStateUpdate, so it changes on the handler thread in
     * posting order; starting at DISABLED makes onCreate show the idle notification.
     */
    private ConnectState connectState = ConnectState.DISABLED;

    /**
     * Created by the no-argument constructor during field initialisation, so it uses the looper of
     * the thread that builds the service, the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Null until the bind from onCreate completes and again after the engine service disconnects,
     * which is why stateChanged and onDestroy check it first.
     */
    private VpnStateService vpnStateService;

    /**
     * Guards only the assignments of vpnStateService made by vpnServiceConnection.
     */
    private final Object lock = new Object();

    // 流量速度显示
    private NetworkSpeedMonitor speedMonitor;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Receives the monitor's periodic messages and turns each into an updated speed notification.
     */
    @SuppressLint("HandlerLeak")
    private Handler speedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // 9202 is the same message code passed to NetworkSpeedMonitor in onCreate.
                if (msg.what == 9202) {
                    // A message still queued when stopTrafficTasks stops the monitor is dropped
                    // here, so it cannot replace the idle notification shown right after the stop.
                    if (!speedMonitor.isStopped()) {
                        Bundle bundle = msg.getData();
                        String downloadTotal = bundle.getString("bundle_download_total");
                        String upTotal = bundle.getString("bundle_up_total");
                        String downloadSpeed = bundle.getString("bundle_download_speed");
                        String upSpeed = bundle.getString("bundle_up_speed");
                        // The format arguments go in the order download speed, upload speed,
                        // download total, upload total.
                        NotificationHelper.showSpeedNotification(AllVpnStateService.this, getString(R.string.network_speed, downloadSpeed, upSpeed, downloadTotal, upTotal));
                        // Each handled update re-arms the next one, so updates keep coming only
                        // while the monitor is not stopped.
                        speedMonitor.scheduleNextUpdate();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(this, VpnStateService.class);
        // Binding is asynchronous; vpnStateService stays null until onServiceConnected runs.
        bindService(intent, vpnServiceConnection, Context.BIND_AUTO_CREATE);
        VpnStatus.addStateListener(this);
        registerNetworkReceiver();
        registerUserPresentReceiver();
        // connectState still holds its initial DISABLED here because runStateUpdate only posts
        // work, so the idle notification is shown on every creation.
        if (connectState == ConnectState.DISABLED)
            NotificationHelper.showIdleNotification(this);
        speedMonitor = new NetworkSpeedMonitor(speedHandler, 2000, 9202);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VpnStatus.removeStateListener(this);
        if (vpnStateService != null) {
            vpnStateService.unregisterListener(this);
        }
        unbindService(vpnServiceConnection);
        unregisterNetworkReceiver();
        unregisterUserPresentReceiver();
        // Passing true also removes any notification tied to the foreground state.
        stopForeground(true);
    }

    /**
     * Null until the first connectivity broadcast received while not connected, so that first
     * broadcast only records the type.
     */
    private NetworkUtils.NetworkType lastNetworkType;

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    private void registerUserPresentReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        userPresentReceiver = new UserPresentReceiver();
        registerReceiver(userPresentReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
    }

    private void unregisterUserPresentReceiver() {
        if (userPresentReceiver != null)
            unregisterReceiver(userPresentReceiver);
    }

    /**
     * Records which OpenVPN transport succeeded by matching the port of the connection entry now
     * being tried. connectRetryCount counts RECONNECTING events since the last VPN_GENERATE_CONFIG
     * and is used as the index into mConnections; for example, after two reconnects entry 2 is
     * checked, and if its port equals tcpPorts.get(1) the mode "mode_open_tcp_1" is saved. Counts
     * of 4 or more, or an index past the array, save nothing.
     */
    private void saveConnectedMode() {
        if (connectRetryCount < 4) {
            String uuid = Utils.getSpUtils().getString("pref_last_profile_uuid");
            VpnProfile vpnProfile = ProfileManager.get(Utils.getContext(), uuid);
            if (vpnProfile != null) {
                Connection connections[] = vpnProfile.mConnections;
                if (connectRetryCount < connections.length) {
                    try {
                        Connection conn = connections[connectRetryCount];
                        List<Integer> tcpPorts = AllConnectManager.getInstance().getTcpPorts();
                        List<Integer> udpPorts = AllConnectManager.getInstance().getUdpPorts();
                        // TCP ports are compared before UDP ones, so a port in both lists is saved
                        // as TCP; a port matching none saves nothing, and a non-numeric port or a
                        // list with fewer than two entries throws into the catch below.
                        if (Integer.parseInt(conn.mServerPort) == tcpPorts.get(0)) {
                            Utils.getSpUtils().put("pref_last_connect_success_mode", "mode_open_tcp_0");
                        } else if (Integer.parseInt(conn.mServerPort) == tcpPorts.get(1)) {
                            Utils.getSpUtils().put("pref_last_connect_success_mode", "mode_open_tcp_1");
                        } else if (Integer.parseInt(conn.mServerPort) == udpPorts.get(0)) {
                            Utils.getSpUtils().put("pref_last_connect_success_mode", "mode_open_udp_0");
                        } else if (Integer.parseInt(conn.mServerPort) == udpPorts.get(1)) {
                            Utils.getSpUtils().put("pref_last_connect_success_mode", "mode_open_udp_1");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void startSpeedMonitor() {
        if (speedMonitor != null)
            speedMonitor.start();
    }

    private void stopTrafficTasks() {
        if (speedMonitor != null)
            speedMonitor.stop();
        NotificationHelper.showIdleNotification(this);
    }

    /**
     * Uses ELAPSED_REALTIME, which does not wake the device; cancelP2PService builds an identical
     * PendingIntent (same component, action and request code 0) so that its cancel matches this
     * alarm.
     */
    private void scheduleP2PService() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, P2PService.class);
        intent.setAction("free.vpn.unblock.proxy.securevpn.START_P2P_SERVICE");
        PendingIntent alarmIntent = PendingIntent.getService(this, 0, intent, 0);
        // First run after 15 seconds, then every 5 minutes
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 15000L
                , 300000L, alarmIntent);
    }

    private void cancelP2PService() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, P2PService.class);
        intent.setAction("free.vpn.unblock.proxy.securevpn.START_P2P_SERVICE");
        PendingIntent alarmIntent = PendingIntent.getService(this, 0, intent, 0);
        alarmMgr.cancel(alarmIntent);
    }

    /**
     * Only changes the recorded state; it sends no command to either engine, and it reports a
     * change even when the state was already DISCONNECTING.
     */
    public void disconnect() {
        runStateUpdate(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                connectState = ConnectState.DISCONNECTING;
                return true;
            }
        });
    }

    /**
     * Scratch value written on the calling thread by the setters and engine callbacks; each copies
     * it into a final local before posting, and the posted callable uses that copy.
     */
    private ConnectState pendingState;

    public void setConnectState(ConnectState state) {
        pendingState = state;
        final ConnectState newState = pendingState;
        runStateUpdate(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean changed = false;
                if (connectState != newState) {
                    connectState = newState;
                    changed = true;
                }
                return changed;
            }
        });
    }

    /**
     * Serialises every state change and its side effects on the handler thread. The callable
     * returns whether connectState changed, and listeners, EventBus and AllConnectManager are
     * touched only on true, so two OpenVPN LEVEL_START callbacks in a row notify once. An
     * exception from any listener is caught and skips the remaining listeners and side effects for
     * that update.
     */
    private void runStateUpdate(final Callable<Boolean> callable) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (callable.call()) {
                        for (StateChangeListener listener : stateListeners) {
                            listener.stateChanged();
                        }
                        EventBus.getDefault().post(new ConnectionEvent());
                        // Entering CONNECTED starts the P2P alarm and the speed monitor and stamps
                        // the connect time.
                        if (connectState == ConnectState.CONNECTED) {
                            // 启动P2P
                            scheduleP2PService();
                            // 显示网速实时监控
                            startSpeedMonitor();
                            AllConnectManager.getInstance().setConnectedTime(System.currentTimeMillis());
                        }
                        // Entering DISABLED shows the idle notification, cancels the alarm and
                        // resets the connect time to 0.
                        if (connectState == ConnectState.DISABLED) {
                            stopTrafficTasks();
                            // 停止P2P
                            cancelP2PService();
                            AllConnectManager.getInstance().setConnectedTime(0);
                        }
                        // AllConnectManager gets the new state after the local side effects; for
                        // DISABLED it is then told to reload its state.
                        AllConnectManager.getInstance().setConnectState(connectState);
                        if (connectState == ConnectState.DISABLED)
                            AllConnectManager.getInstance().loadState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private final ServiceConnection vpnServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                vpnStateService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (lock) {
                vpnStateService = ((VpnStateService.LocalBinder) service).getService();
            }
            // Registration happens outside the lock, so stateChanged callbacks can arrive only
            // after vpnStateService has been assigned.
            vpnStateService.registerListener(AllVpnStateService.this);
        }

    };

    @Override
    public void setConnectedVPN(final String uuid) {
    }

    /**
     * Callback from strongSwan; ignored while vpnStateService is null. CONNECTING together with
     * any error state other than NO_ERROR is treated as a failed IKE attempt: it reports the
     * failure event and maps to DISABLED instead of CONNECTING.
     */
    @Override
    public void stateChanged() {
        if (vpnStateService != null) {
            VpnStateService.State state = vpnStateService.getState();
            VpnStateService.ErrorState errorState = vpnStateService.getErrorState();
            com.orhanobut.logger.Logger.d((Object) ("state = " + state + " errorState = " + errorState));
            if (state == VpnStateService.State.CONNECTING && errorState != VpnStateService.ErrorState.NO_ERROR) {
                com.orhanobut.logger.Logger.d("上报IKE连接失败事件");
                reportEvent("android_%1$s_connect_ike_%2$s_failed");
            }
            if (state == VpnStateService.State.CONNECTING && errorState != VpnStateService.ErrorState.NO_ERROR) {
                pendingState = ConnectState.DISABLED;
            } else {
                // A state with no matching case leaves pendingState as it was, so the previous
                // value is posted again and normally causes no change.
                switch (state) {
                    case CONNECTED:
                        pendingState = ConnectState.CONNECTED;
                        AllConnectManager.getInstance().setLastConnectMode("mode_ike_vpn");
                        reportEvent("android_%1$s_connect_ike_%2$s_success");
                        break;
                    case CONNECTING:
                        pendingState = ConnectState.CONNECTING;
                        break;
                    case DISCONNECTING:
                        pendingState = ConnectState.DISCONNECTING;
                        break;
                    case DISABLED:
                        pendingState = ConnectState.DISABLED;
                        break;
                }
            }
            final ConnectState newState = pendingState;
            runStateUpdate(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    boolean changed = false;
                    if (connectState != newState) {
                        connectState = newState;
                        changed = true;
                    }
                    return changed;
                }
            });
        }
    }

    private UserPresentReceiver userPresentReceiver;
    private NetworkChangeReceiver networkReceiver;
    private ConnectionStatus lastConnectionStatus;
    /**
     * Reset to 0 when OpenVPN reports VPN_GENERATE_CONFIG and increased by one for each
     * RECONNECTING; saveConnectedMode reads it as the index of the connection entry in use.
     */
    private int connectRetryCount;

    /**
     * Callback from OpenVPN. The failure event fires only on a move from
     * LEVEL_CONNECTING_NO_SERVER_REPLY_YET to LEVEL_NOTCONNECTED, which is why
     * lastConnectionStatus is compared before being overwritten below.
     */
    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level) {
        com.orhanobut.logger.Logger.d((Object) ("state = " + state + " logmessage = " + logmessage + " level = " + level));
        if (level == ConnectionStatus.LEVEL_NOTCONNECTED && lastConnectionStatus == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET) {
            reportEvent("android_%1$s_connect_open_%2$s_failed");
        }
        lastConnectionStatus = level;
        // The retry count is updated before the switch so that saveConnectedMode on
        // LEVEL_CONNECTED sees the entry that actually connected.
        if (TextUtils.equals(state, "VPN_GENERATE_CONFIG")) {
            connectRetryCount = 0;
        } else if (TextUtils.equals(state, "RECONNECTING")) {
            connectRetryCount = connectRetryCount + 1;
        }
        switch (level) {
            case LEVEL_CONNECTED:
                pendingState = ConnectState.CONNECTED;
                saveConnectedMode();
                reportEvent("android_%1$s_connect_open_%2$s_success");
                break;
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
            case LEVEL_CONNECTING_SERVER_REPLIED:
            case LEVEL_WAITING_FOR_USER_INPUT:
            case LEVEL_START:
                pendingState = ConnectState.CONNECTING;
                break;
            case LEVEL_NOTCONNECTED:
                pendingState = ConnectState.DISABLED;
                break;
            // Any level not listed above maps to DISCONNECTING.
            default:
                pendingState = ConnectState.DISCONNECTING;
                break;
        }
        final ConnectState newState = pendingState;
        runStateUpdate(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean changed = false;
                if (connectState != newState) {
                    connectState = newState;
                    changed = true;
                }
                return changed;
            }
        });
    }

    /**
     * This class itself only ever assigns DISABLED, CONNECTING, CONNECTED and DISCONNECTING.
     */
    public enum ConnectState {
        LOADING, DISABLED, CONNECTING, CONNECTED, DISCONNECTING, SELECTING, TESTING, AUTH_ERROR
    }

    /**
     * Returns the last state applied on the handler thread; an update that has been posted but not
     * yet run is not reflected.
     */
    public ConnectState getConnectState() {
        return connectState;
    }

    public void addStateListener(StateChangeListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(StateChangeListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * Lets components bound in the same process call the service directly.
     */
    public class ServiceBinder extends Binder {

        public AllVpnStateService getService() {
            return AllVpnStateService.this;
        }

    }

    /**
     * Acts only while not connected: it notifies when the network type differs from the last one
     * recorded and the device is connected, for example a switch between Wi-Fi and mobile data
     * while the VPN is off. The type is not recorded while connected, so the first check after
     * disconnecting compares against the type seen before connecting.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectState != ConnectState.CONNECTED) {
                if (lastNetworkType != null && lastNetworkType != NetworkUtils.getNetworkType() && NetworkUtils.isConnected()) {
                    NotificationHelper.onNetworkChanged(context);
                }
                lastNetworkType = NetworkUtils.getNetworkType();
            }
        }

    }

    /**
     * Logs the event only when both the IP info and the current server are known and the IP
     * country equals "AE"; the template is passed on unchanged together with both country values.
     */
    public void reportEvent(String currentUserEvent) {
        IPBean ipBean = AllConnectManager.getInstance().getIpInfo();
        ServerBean serverBean = AllConnectManager.getInstance().getCurrentServer();
        if (ipBean != null && serverBean != null) {
            if (TextUtils.equals(ipBean.getCountry(), "AE")) {
                EventTracker.logEvent(ipBean.getCountry(), serverBean.getCountry(), currentUserEvent);
            }
        }
    }

    /**
     * Callback for in-process listeners; it carries no arguments, so listeners read
     * getConnectState themselves.
     */
    public interface StateChangeListener {
        void stateChanged();
    }

}
