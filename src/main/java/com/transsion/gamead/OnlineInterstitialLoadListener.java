package com.transsion.gamead;

/**
 * Passes the online interstitial result on to the caller's listener, if there is one.
 */
class OnlineInterstitialLoadListener implements GameAdLoadListener {
    final GameAdLoadListener cb;

    OnlineInterstitialLoadListener(GameAdLoadListener cb) {
        this.cb = cb;
    }

    @Override
    public void onAdLoaded() {
        if (null != cb) {
            cb.onAdLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(int code, String msg) {
        if (null != cb) {
            cb.onAdFailedToLoad(code, msg);
        }
    }
}
