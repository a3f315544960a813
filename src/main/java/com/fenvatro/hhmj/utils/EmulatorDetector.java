/*
 * Tells an emulator from a device by the Build facts that emulator images carry.
 */
package com.fenvatro.hhmj.utils;

import android.content.Context;
import android.os.Build;

public class EmulatorDetector {
    /**
     * Reads only static Build fields and returns true as soon as one check matches, so a null
     * context works, as RulesTest shows; for example HARDWARE "ranchu" alone is enough, and so is
     * MODEL "Android SDK built for arm64".
     */
    public static boolean isEmulator(Context context) {
        // Every test is a case-sensitive prefix or substring match, and only BRAND and DEVICE must
        // match together.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk_gphone")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator");
    }
}
