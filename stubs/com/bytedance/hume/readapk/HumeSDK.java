/*
 * Stand-in for the channel reader that reads a channel written into the signed APK. No channel is
 * written into this build, so getChannel finds none and the app falls back to the manifest's
 * CHANNEL.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }

    public static String getVersion() {
        return "1.0.0";
    }
}
