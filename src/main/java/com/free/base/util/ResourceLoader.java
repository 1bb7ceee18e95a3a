/*
 * Looks up a string resource id by name in the app's package and returns its text; an unknown name
 * gives id 0, which getString rejects with Resources.NotFoundException.
 */
package com.free.base.util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * Reads a string resource by its name.
 */
public class ResourceLoader {

    public static String loadString(String name) {
        Context context = Utils.getApp();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
