package com.transsion.gamead;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

public final class Utils {
    /**
     * Minimum gap between two interstitial show requests.
     */
    private static final long MIN_SHOW_INTERVAL_MS = 500;
    private static long lastShowRequest = -MIN_SHOW_INTERVAL_MS;

    public enum NetworkType {
        NETWORK_WIFI, NETWORK_ETHERNET, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN
    }

    /**
     * True when the previous accepted request came less than MIN_SHOW_INTERVAL_MS ago (time since
     * boot, which a change of the wall clock does not move); a refused request does not move the gate.
     */
    static synchronized boolean isRequestTooFrequent() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastShowRequest < MIN_SHOW_INTERVAL_MS) {
            return true;
        }
        lastShowRequest = now;
        return false;
    }

    /**
     * NETWORK_UNKNOWN means no connected network. A mobile network of unknown generation counts
     * as 3G.
     */
    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.NETWORK_ETHERNET;
        }
        switch (info.getSubtype()) {
            case 20: // NR
                return NetworkType.NETWORK_5G;
            case 13: case 18: case 19: // LTE, IWLAN, LTE_CA
                return NetworkType.NETWORK_4G;
            case 1: case 2: case 4: case 7: case 11: case 16: // GPRS, EDGE, CDMA, 1xRTT, IDEN, GSM
                return NetworkType.NETWORK_2G;
            default:
                return NetworkType.NETWORK_3G;
        }
    }
}
