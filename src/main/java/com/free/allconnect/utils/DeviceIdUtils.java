/*
 * Returns a random UUID made on the first call and stored in SPUtils; later calls return the
 * stored one until the app's data is cleared.
 */
package com.free.allconnect.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import java.util.UUID;

/**
 * An id for this install, made once and kept.
 */
public class DeviceIdUtils {
    private static final String KEY_DEVICE_ID = "key_device_id";

    public static String getDeviceId() {
        String id = SPUtils.getInstance().getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SPUtils.getInstance().put(KEY_DEVICE_ID, id);
        }
        return id;
    }
}
