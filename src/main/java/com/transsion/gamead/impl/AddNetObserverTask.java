/*
 * Registers a net-state observer on the shared net-state LiveData with no lifecycle owner, so it
 * stays active until removed. GameAd posts this task because observeForever must run on the main
 * thread.
 */
package com.transsion.gamead.impl;

import androidx.lifecycle.Observer;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.netstate.NetStateSync;

class AddNetObserverTask implements Runnable {
    final GameAd owner;
    final Observer netStateObserver;

    AddNetObserverTask(GameAd owner, Observer observer) {
        this.owner = owner;
        this.netStateObserver = observer;
    }

    @Override
    public void run() {
        AdLog.logDebug("GAD_Process",
                owner.adKey + " " + "run()-> add net observer");
        NetStateSync.getNetStateLiveData().observeForever(netStateObserver);
    }
}
