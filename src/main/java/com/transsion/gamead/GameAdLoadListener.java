package com.transsion.gamead;

/** The game's callback for an ad load. */
public interface GameAdLoadListener {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);
}
