/*
 * Whether USB debugging (adb) is switched on in the global settings.
 */
package com.base.adsdk.ad;

import android.content.Context;
import android.provider.Settings;

public class UsbDebuggingChecker {
    public static boolean isUsbDebuggingEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }
}
