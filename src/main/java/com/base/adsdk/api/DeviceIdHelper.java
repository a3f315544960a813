/*
 * Device identifiers for the eCPM records and the page. The IMEI is read only with the phone
 * state permission granted and where the system still hands it out; otherwise it is "".
 */
package com.base.adsdk.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.base.adsdk.ad.AdService;

public class DeviceIdHelper {
    public static String getDeviceIMEI() {
        Context context = AdService.getInstance().application;
        if (context == null || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
