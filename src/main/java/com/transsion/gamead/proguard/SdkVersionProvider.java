package com.transsion.gamead.proguard;

import android.content.Context;

/**
 * The ad SDK's own version, the same one the config request sends as version_name.
 */
public final class SdkVersionProvider {
    private static final String SDK_VERSION = "5.5.2.0";

    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }

    public static String getVersion(Context context) {
        return getSdkVersion(context);
    }
}
