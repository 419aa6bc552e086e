package com.transsion.gamead.impl;

import com.transsion.gamecore.GameCoreInitializer;

/**
 * Run when the network is back: starts a fresh retry cycle and loads again on the main thread.
 */
final class NetRestoredRetryTask implements Runnable {
    final NetStateObserver observer;

    NetRestoredRetryTask(NetStateObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        GameAd gameAd = observer.gameAd;
        gameAd.cancelRetry();
        GameCoreInitializer.get().mainThreadHandler.post(gameAd.retryRunnable);
    }
}
