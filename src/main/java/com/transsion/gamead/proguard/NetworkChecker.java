package com.transsion.gamead.proguard;

import android.content.Context;

import com.transsion.gamead.Utils;

/**
 * Process-wide network check used by the ad retry paths. isConnected, isNetworkConnected and
 * isAvailable are one check: the network is up and auto retry is on (the default).
 */
public final class NetworkChecker {
    private volatile Context context;
    private volatile boolean autoRetry = true;

    private static final class Holder {
        static final NetworkChecker INSTANCE = new NetworkChecker();
    }

    public static NetworkChecker getInstance() {
        return Holder.INSTANCE;
    }

    public void register(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public boolean isConnected() {
        return autoRetry && Utils.getNetworkType(context) != Utils.NetworkType.NETWORK_UNKNOWN;
    }

    public boolean isNetworkConnected() {
        return isConnected();
    }

    public boolean isAvailable() {
        return isConnected();
    }
}
