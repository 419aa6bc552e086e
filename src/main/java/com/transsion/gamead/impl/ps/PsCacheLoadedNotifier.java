package com.transsion.gamead.impl.ps;

import com.transsion.gamead.GameAdLoadListener;

/**
 * Main-thread callback after the saved ad and its images were found.
 */
class PsCacheLoadedNotifier implements Runnable {
    final PsAdManager owner;
    final GameAdLoadListener listener;

    PsCacheLoadedNotifier(PsAdManager manager, GameAdLoadListener listener) {
        owner = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAdLoaded();
    }
}
