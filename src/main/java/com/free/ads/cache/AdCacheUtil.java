package com.free.ads.cache;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the last remote config data in the app's cache folder.
 */
public class AdCacheUtil {

    public static void save(String data) {
        // Each save overwrites the whole file. Failures are only printed.
        try (FileOutputStream out = new FileOutputStream(new File(Utils.getApp().getCacheDir(), "ads_remote_config"))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
