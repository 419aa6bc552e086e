package com.transsion.gamead;

/** The game's callback for an app open ad load. */
public interface OnOpenAppLoadListener extends OnOpenAppErrorListener {
    void onAdLoaded();
}
