package com.transsion.gamead;

/** The game's callback for an app open ad show. */
public interface OnOpenAppShowListener extends OnOpenAppErrorListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
