package com.transsion.gamead.impl.ps;

import com.transsion.gamead.GameAdLoadListener;

/**
 * Main-thread callback after a fresh request loaded the info and both images.
 */
class PsLoadedNotifier implements Runnable {
    final PsAdManager owner;

    PsLoadedNotifier(PsAdManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        // Read at run time: a later loadAd may have replaced the listener.
        GameAdLoadListener listener = owner.loadListener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
