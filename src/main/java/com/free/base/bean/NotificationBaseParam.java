/*
 * Gathers what a notification needs: the app icon, name and package read once at construction, a
 * notification manager from the given context, and the current country's code, name and flag,
 * which updateParams replaces together. Callers read values through the getters. destroy recycles
 * the two bitmaps when the holder is no longer needed, so any field it clears reads null
 * afterwards.
 */
package com.free.base.bean;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.AppUtils;

import util.BitmapUtils;

import free.vpn.unblock.proxy.securevpn.config.util.CountryFlags;

public class NotificationBaseParam {
    private Context context;
    private Bitmap appIcon;
    private Bitmap currentCountryFlag;
    private String appName;
    private String appPkgName;
    private String currentCountryName;
    private String countryCode;
    private String extra;
    private NotificationManager notificationManager;
    private boolean soundAndVibrate;

    public NotificationBaseParam(Context context) {
        this.context = context;
        // A failure loading the launcher icon switches to the platform default app icon instead,
        // so a missing icon does not leave the field unset.
        try {
            appIcon = BitmapUtils.toBitmap(AppUtils.getAppIcon());
        } catch (Exception e) {
            e.printStackTrace();
            appIcon = BitmapUtils.decodeResource(android.R.drawable.sym_def_app_icon);
        }
        // Name and package name have no fallback: on failure the trace is printed and the field
        // stays null.
        try {
            appName = AppUtils.getAppName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            appPkgName = AppUtils.getAppPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Obtained from the constructor's context, so a later setContext call does not change
        // which manager the getter returns.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Recycles only bitmaps that are still live and clears those fields, so a second call does
     * nothing. A bitmap passed in through a setter is recycled here as well.
     */
    public void destroy() {
        if (appIcon != null && !appIcon.isRecycled()) {
            appIcon.recycle();
            appIcon = null;
        }
        if (currentCountryFlag != null && !currentCountryFlag.isRecycled()) {
            currentCountryFlag.recycle();
            currentCountryFlag = null;
        }
    }

    /**
     * Replaces code, name and flag in one call so the three describe the same country. The
     * previous flag bitmap is dropped without being recycled, and the new flag is whatever
     * CountryFlags returns for the code.
     */
    public void updateParams(String countryCode, String currentCountryName) {
        this.currentCountryName = currentCountryName;
        this.countryCode = countryCode;
        currentCountryFlag = CountryFlags.getFlag(countryCode);
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Bitmap getCurrentCountryFlag() {
        return currentCountryFlag;
    }

    public void setCurrentCountryFlag(Bitmap currentCountryFlag) {
        this.currentCountryFlag = currentCountryFlag;
    }

    public String getCurrentCountryName() {
        return currentCountryName;
    }

    public void setCurrentCountryName(String currentCountryName) {
        this.currentCountryName = currentCountryName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public void setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    public boolean isSoundAndVibrate() {
        return soundAndVibrate;
    }

    public void setSoundAndVibrate(boolean soundAndVibrate) {
        this.soundAndVibrate = soundAndVibrate;
    }
}
