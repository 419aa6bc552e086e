package com.transsion.gamead;

import com.transsion.gamead.impl.ps.PsAdProvider;

/**
 * Online load with the offline ad as fallback: a failure counts as loaded while an offline ad is
 * cached, and mode 1 then lets that ad count as ready.
 */
final class OnlineFallbackLoadListener extends OnlineInterstitialLoadListener {
    OnlineFallbackLoadListener(GameAdLoadListener cb) {
        super(cb);
    }

    @Override
    public void onAdFailedToLoad(int code, String msg) {
        if (PsAdProvider.getInstance().isCached()) {
            AdManager.mode = 1;
            onAdLoaded();
        } else {
            super.onAdFailedToLoad(code, msg);
        }
    }
}
