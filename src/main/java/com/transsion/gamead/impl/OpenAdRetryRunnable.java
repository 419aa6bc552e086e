/*
 * Timed retry posted by BaseOpenAdManager.handleLoadFailure. After the 15 s delay it loads with
 * retryLoadType, or skips loading if an ad is already ready.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.proguard.AdLog;

class OpenAdRetryRunnable implements Runnable {
    final BaseOpenAdManager owner;

    OpenAdRetryRunnable(BaseOpenAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isAdReady()) {
            AdLog.logDebug("GAD_Open", "Call to retry load open app ad.");
            owner.loadAd(owner.retryLoadType);
        } else {
            AdLog.logDebug("GAD_Open", "Open app ad is ready, no need to retry.");
        }
    }
}
