package com.transsion.game.analytics;

/**
 * Analytics switches, set by the ad SDK before GameAnalytics.initTrack.
 */
public class AnalyticsConfig {
    public static boolean enableAthena;
    /** The analytics part of the local encrypted config, as JSON. */
    public static String localConfig;
}
