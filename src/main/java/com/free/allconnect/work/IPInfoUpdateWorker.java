/*
 * A WorkManager task that fetches public IP information while the VPN is down. It stores the
 * parsed IPBean through AllConnectManager and posts an IpInfoUpdateEvent on the default EventBus.
 * The result is success only when the request succeeds with a non-empty body. A connected VPN, a
 * failed or empty response, or an IOException all end in failure.
 */
package com.free.allconnect.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.orhanobut.logger.Logger;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.NetworkUtils;
import com.free.allconnect.AllConnectManager;
import free.vpn.unblock.proxy.securevpn.config.bean.IPBean;
import com.free.allconnect.event.IpInfoUpdateEvent;
import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class IPInfoUpdateWorker extends Worker {
    public IPInfoUpdateWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // networkConnected is only logged; it plays no part in the decision below.
        boolean networkConnected = NetworkUtils.isConnected();
        boolean vpnConnected = AllConnectManager.getInstance().isVpnConnected();
        Logger.d("IPInfoWorker doWork networkConnected = " + networkConnected + " vpnConnected = " + vpnConnected);
        // With the VPN connected nothing is requested and the worker goes straight to failure.
        if (!vpnConnected) {
            Logger.d("start load IpInfo...");
            try {
                // The endpoint can be overridden with the system property "securevpn.ipinfo.url".
                // execute() blocks, which is acceptable because doWork runs on a background
                // thread.
                Response response = OkGo.get(System.getProperty("securevpn.ipinfo.url", "http://ipinfo.io/json")).execute();
                if (response != null && response.isSuccessful() && response.body() != null) {
                    String body = response.body().string();
                    if (!TextUtils.isEmpty(body)) {
                        AllConnectManager.setIpInfo(JSON.parseObject(body, IPBean.class));
                        Logger.d("IpInfo load success response.body = " + body);
                        // The event is posted only after the new value is stored, so subscribers
                        // read the updated info.
                        EventBus.getDefault().post(new IpInfoUpdateEvent());
                        return Result.success();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return Result.failure();
    }
}
