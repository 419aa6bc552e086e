package com.transsion.gamecore.httprequest;

import android.text.TextUtils;

import com.transsion.gamecore.GameCoreInitializer;

/**
 * Base URL of the SDK's server. The system property "gamead.host" (a URL ending in "/") overrides
 * it, e.g. to point runs and tests at a server on this machine.
 */
public final class HostEnv {

    private static final String HOST_ONLINE = "https://api.example/";
    private static final String HOST_TEST = "https://test-api.example/";

    public static String getHost() {
        String host = System.getProperty("gamead.host");
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        String env = GameCoreInitializer.get().env;
        return TextUtils.isEmpty(env) || "release".equals(env) ? HOST_ONLINE : HOST_TEST;
    }
}
