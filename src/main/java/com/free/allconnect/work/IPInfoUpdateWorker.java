package com.free.allconnect.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import b.c.a.f;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.NetworkUtils;
import com.free.allconnect.AllConnectManager;
import com.free.allconnect.bean.IPBean;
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
        boolean networkConnected = NetworkUtils.isConnected();
        boolean vpnConnected = AllConnectManager.getInstance().isVpnConnected();
        f.b("IPInfoWorker doWork networkConnected = " + networkConnected + " vpnConnected = " + vpnConnected);
        if (!vpnConnected) {
            f.b("start load IpInfo...");
            try {
                Response response = OkGo.get("http://ipinfo.io/json").execute();
                if (response != null && response.isSuccessful() && response.body() != null) {
                    String body = response.body().string();
                    if (!TextUtils.isEmpty(body)) {
                        IPBean iPBean = JSON.parseObject(body, IPBean.class);
                        AllConnectManager.setIpInfo(iPBean);
                        f.b("IpInfo load success response.body = " + body);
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
