/*
 * Loads a native ad when run, usually from a pool thread: if the ad switch is off at that moment
 * it logs and returns without calling the listener, and otherwise it passes the listener to the
 * native ad manager.
 */
package com.transsion.gamead;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.NativeAdManager;

class NativeLoadTask implements Runnable {
    final AdManager manager;
    final GameAdLoadListener loadListener;

    NativeLoadTask(AdManager manager, GameAdLoadListener loadListener) {
        this.manager = manager;
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        if (!AdManager.isAdEnabled()) {
            AdLog.logWarning("GAD_Native", "Native ad is closed while call load native.");
            return;
        }
        AdLog.logDebug("GAD_Native", "Chose chanel to load native ad.");
        NativeAdManager.getNativeInstance().loadAd(loadListener);
    }
}
