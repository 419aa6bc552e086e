package com.transsion.gamead.proguard;

/**
 * Handle of the online interstitial impl; callers cast it to BaseInterstitial.
 */
public interface InterstitialAdapter {
}
