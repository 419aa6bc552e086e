package com.transsion.gamead;

import com.transsion.gamead.impl.ps.PsAdProvider;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Online side of an online/offline race. The shared flag lets one result through: the first
 * success, or the online failure when no offline ad is cached (a cached one counts as loaded).
 */
class OnlineRaceLoadListener extends OnlineInterstitialLoadListener {
    final AtomicBoolean done;

    OnlineRaceLoadListener(AtomicBoolean done, GameAdLoadListener cb) {
        super(cb);
        this.done = done;
    }

    @Override
    public void onAdLoaded() {
        if (done.compareAndSet(false, true)) {
            super.onAdLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(int code, String msg) {
        if (PsAdProvider.getInstance().isCached()) {
            onAdLoaded();
        } else if (done.compareAndSet(false, true)) {
            super.onAdFailedToLoad(code, msg);
        }
    }
}
