package com.transsion.gamead.impl;

import androidx.lifecycle.Observer;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.GameCoreInitializer;

/**
 * Observer on NetStateSync's LiveData. netState holds the state at the time of attaching and is
 * not read in onChanged.
 */
final class NetStateObserver implements Observer {
    final GameAd gameAd;
    final int netState;

    NetStateObserver(GameAd gameAd, int netState) {
        this.gameAd = gameAd;
        this.netState = netState;
    }

    @Override
    public final void onChanged(Object state) {
        Integer newState = (Integer) state;
        AdLog.logDebug("GAD_Process",
                gameAd.adKey + " " + "net state change " + newState);
        // Any state other than -1 while the ad is not loading hands off to NetRestoredRetryTask on
        // the core executor.
        if (newState.intValue() != -1 && !gameAd.isLoading) {
            GameCoreInitializer.get().executor.execute(new NetRestoredRetryTask(this));
        }
    }
}
