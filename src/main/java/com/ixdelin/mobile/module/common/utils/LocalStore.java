package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

/**
 * Values kept on the device, by group and key.
 */
public class LocalStore {
    private static final LocalStore INSTANCE = new LocalStore();

    public static LocalStore getInstance() {
        return INSTANCE;
    }

    /**
     * The value kept under key in group, or null.
     */
    public Object getValue(Context context, String group, String key) {
        // getAll gives the value with the type it was stored as, such as Integer or String; an
        // absent key gives null.
        return context.getSharedPreferences(group, Context.MODE_PRIVATE).getAll().get(key);
    }
}
