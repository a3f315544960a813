/*
 * The Wi-Fi MAC address as the system reports it, or "" when it can't be read.
 */
package com.base.adsdk.ad;

import android.content.Context;
import android.net.wifi.WifiManager;

public class MacAddressUtil {
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
