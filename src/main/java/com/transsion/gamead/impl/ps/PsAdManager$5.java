package com.transsion.gamead.impl.ps;

import com.transsion.gamead.GameAdLoadListener;

/**
 * Main-thread callback after the ad images could not be copied or written.
 */
class PsAdManager$5 implements Runnable {
    final PsAdManager owner;

    PsAdManager$5(PsAdManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        GameAdLoadListener listener = owner.loadListener;
        if (listener != null) {
            listener.onAdFailedToLoad(-30, "Can not get ad files or write files failed.");
        }
    }
}
