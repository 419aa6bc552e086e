/*
 * Reads the ad unit ids from the AdInitializer singleton on every call, so a value set later is
 * seen, and a null field is returned as it is.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.AdInitializer;

/**
 * Unit ids of the current ad source, as set on the initializer.
 */
public final class AdUnitIds {
    public static String getInterstitialUnitId() {
        return AdInitializer.get().interstitialUnitId;
    }

    public static String getRewardUnitId() {
        return AdInitializer.get().rewardUnitId;
    }

    public static String getBannerUnitId() {
        return AdInitializer.get().bannerUnitId;
    }

    public static String getAppOpenUnitId() {
        return AdInitializer.get().appOpenUnitId;
    }

    /**
     * Alias of getAppOpenUnitId.
     */
    public static String getOpenAdUnit() {
        return getAppOpenUnitId();
    }

    public static String nativeUnitId() {
        return AdInitializer.get().nativeUnitId;
    }
}
