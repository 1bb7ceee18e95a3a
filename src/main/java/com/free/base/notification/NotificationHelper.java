/*
 * Builds every notification through one builder that takes the icon, app name, country name and
 * large image from a NotificationBaseParam and the body text from the caller. The idle and speed
 * notifications share one id and go through startForeground, so each call replaces the previous
 * ongoing notification. The network-change notice has its own id and is posted through
 * NotificationManager beside it.
 */
package com.free.base.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.free.allconnect.AllConnectManager;
import com.free.base.R;
import com.free.base.bean.NotificationBaseParam;

import free.vpn.unblock.proxy.securevpn.config.bean.ServerBean;

/**
 * The app's notifications: the ongoing VPN notification (idle, or the live speed and the server's
 * country while connected) and the hint that the network changed, under the app's icon and name.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "vpn_status";
    private static final int ID_VPN = 1001;
    private static final int ID_NETWORK = 1002;

    public static void showIdleNotification(Service service) {
        service.startForeground(ID_VPN, build(new NotificationBaseParam(service), service.getString(R.string.notification_idle)));
    }

    public static void showSpeedNotification(Service service, String text) {
        NotificationBaseParam param = new NotificationBaseParam(service);
        ServerBean server = AllConnectManager.getInstance().getCurrentServer();
        // Without a current server the param is left as constructed, so the notification carries
        // no server country.
        if (server != null) {
            param.updateParams(server.getCountry(), server.getCountryName());
        }
        service.startForeground(ID_VPN, build(param, text));
    }

    public static void onNetworkChanged(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(ID_NETWORK, build(new NotificationBaseParam(context), context.getString(R.string.notification_network_changed)));
    }

    private static Notification build(NotificationBaseParam param, String text) {
        Context context = param.getContext();
        Notification.Builder builder;
        // Channels are required from Android 8.0 on; the channel is created on every build, and
        // creating one with an id already registered leaves it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The large icon is the server's flag when the param has one and the app's icon otherwise;
        // the small icon is a platform lock drawable.
        return builder.setSmallIcon(android.R.drawable.ic_lock_lock)
                .setLargeIcon(param.getCurrentCountryFlag() != null ? param.getCurrentCountryFlag() : param.getAppIcon())
                .setContentTitle(param.getAppName())
                .setSubText(param.getCurrentCountryName())
                .setContentText(text)
                .build();
    }
}
