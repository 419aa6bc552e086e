package com.transsion.gamead.impl.ps;

import com.transsion.gamead.GameAdLoadListener;

/**
 * Main-thread callback after the ad images could not be copied or written.
 */
class PsFilesFailedNotifier implements Runnable {
    final PsAdManager owner;

    PsFilesFailedNotifier(PsAdManager manager) {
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
