/*
 * Small SharedPreferences helpers; every value lives in one preferences file.
 */
package com.base.adsdk.api;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    /**
     * Looked up on every call; Android caches one instance per file name, so repeated lookups are
     * cheap.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("adsdk_sp", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply writes in the background. An immediate read sees the new value, but a process
        // crash before the write lands can lose it.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue is returned only when the key is absent.
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
