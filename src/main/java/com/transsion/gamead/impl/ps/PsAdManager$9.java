package com.transsion.gamead.impl.ps;

import com.transsion.gamead.GameAdLoadListener;

/**
 * Main-thread callback after the saved ad and its images were found.
 */
class PsAdManager$9 implements Runnable {
    final PsAdManager owner;
    final GameAdLoadListener listener;

    PsAdManager$9(PsAdManager manager, GameAdLoadListener listener) {
        owner = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAdLoaded();
    }
}
