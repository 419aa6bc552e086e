package com.transsion.gamead;

/**
 * Interstitial load policy. When enabled, AdManager chooses online, race or fallback loads by
 * mode; otherwise online and offline load in parallel.
 */
final class InterstitialPolicy {
    boolean enabled;

    static final class Holder {
        static final InterstitialPolicy INSTANCE = new InterstitialPolicy();
    }
}
