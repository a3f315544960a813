/*
 * Stand-in for the attribution SDK (an attribution service, not rebuilt here): init keeps the
 * settings it was started with.
 */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    private static InitConfig initConfig;

    public static void init(Context context, InitConfig config) {
        initConfig = config;
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }
}
