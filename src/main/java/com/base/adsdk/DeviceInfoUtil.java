/*
 * One line of Build facts that PointService sends as extend1 with every eCPM record.
 */
package com.base.adsdk;

import android.os.Build;

public class DeviceInfoUtil {
    public static String getDeviceInfoSummary() {
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " SDK " + Build.VERSION.SDK_INT;
    }
}
