package com.transsion.gamead;

/** The game's callback for a banner: load result, then opened, impression and closed. */
public interface GameAdBannerListener extends GameAdLoadListener {
    void onAdOpened();

    void onAdClosed();

    void onAdImpression();
}
