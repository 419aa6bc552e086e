/*
 * Tracks load and retry state for one ad around the subclass's load. A subclass calls markLoading
 * when it starts and notifyLoaded or onLoadFailed when it ends. A failure goes to retryLoad, which
 * either reposts retryRunnable 10 s later on the core main-thread handler or reports the failure
 * to loadListener. While the net state reads -1, it also queues one NetStateObserver for the
 * shared net-state LiveData through AddNetObserverTask, and notifyLoaded or cancelRetry queue its
 * removal.
 */
package com.transsion.gamead.impl;

import androidx.lifecycle.Observer;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.MessageBuilder;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;

public abstract class GameAd {
    protected GameAdLoadListener loadListener;
    protected GameAdShowListener showListener;

    final String adKey;
    private int retryCount = 0;

    public GameAd(String adKey) {
        this.adKey = adKey;
    }

    protected abstract void load();

    /**
     * Written only inside synchronized(this); null means no observer is registered or queued for
     * registration.
     */
    private volatile Observer<Integer> netStateObserver;

    /**
     * Set by markLoading and cleared by notifyLoaded and retryLoad; NetStateObserver reads it
     * before restarting anything.
     */
    boolean isLoading = false;

    /**
     * Kept as one instance so cancelRetry can remove it from the handler with removeCallbacks. It
     * calls load directly, without markLoading.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            AdLog.logDebug("GAD_Process", adKey + " ad load failed, try again. " + this.getClass().getSimpleName() + " try " + retryCount);
            load();
        }
    };

    public final void notifyLoaded() {
        // Clears the observer and retryCount together, so isLoadingOrRetrying turns false before
        // the listener is told.
        removeNetObserver();
        retryCount = 0;
        isLoading = false;
        if (loadListener != null) {
            AdLog.logDebug("GAD_Process", this.getClass().getSimpleName() + "load call back.");
            loadListener.onAdLoaded();
        }
    }

    public final void cancelRetry() {
        removeNetObserver();
        retryCount = 0;
        // Removes only a queued retryRunnable. A load already running continues, and isLoading is
        // left as it is.
        GameCoreInitializer.get().mainThreadHandler.removeCallbacks(retryRunnable);
    }

    /**
     * retryCount stays non-zero while a retry is scheduled, until it gives up, notifyLoaded or
     * cancelRetry, so a scheduled retry counts as loading.
     */
    public final boolean isLoadingOrRetrying() {
        return isLoading || retryCount != 0;
    }

    public final void onLoadFailed(int errCode, String errMsg, String loadMsg) {
        AdLog.logDebug("GAD_Process",
                "Load ad fail, source message = " + loadMsg +
                        " error code = " + errCode + ",error message = " + errMsg);
        retryLoad(errCode, errMsg);
    }

    public final void markLoading() {
        isLoading = true;
        AdLog.logDebug("GAD_Process", this.getClass().getSimpleName() + " loading is true");
    }

    public final void retryLoad(int errCode, String errMsg) {
        // Pre-increment: failures 1 and 2 schedule a retry 10 s later, and the third gives up. Net
        // state -1 gives up at once. retryCount is reset when giving up.
        if (++retryCount > 2 || NetStateSync.getNetState() == -1) {
            retryCount = 0;
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(errCode, errMsg);
            }
            AdLog.logDebug("GAD_Process", MessageBuilder.start("Load ad fail too times, stop to load ")
                    .append(adKey).toString());
        } else {
            AdLog.logDebug("GAD_Process",
                    adKey + " Ad load failed, try after 10000 try times " + retryCount);
            GameCoreInitializer.get().mainThreadHandler.postDelayed(retryRunnable, 10000L);
        }
        // Cleared in both branches, so during the 10 s wait only a non-zero retryCount keeps
        // isLoadingOrRetrying true.
        isLoading = false;

        // The check and the set happen under one lock, so repeated failures queue at most one
        // observer. It is registered only when AddNetObserverTask runs on the main thread.
        synchronized (this) {
            if (NetStateSync.getNetState() == -1) {
                if (netStateObserver != null) {
                    AdLog.logDebug("GAD_Process", adKey + " " + "addNetStateObserver()-> ever add observer");
                } else {
                    Observer<Integer> netStateObserver = new NetStateObserver(this, NetStateSync.getNetState());
                    this.netStateObserver = netStateObserver;
                    GameCoreInitializer.get().mainThreadHandler.post(new AddNetObserverTask(this, netStateObserver));
                }
            }
        }
    }

    private void removeNetObserver() {
        // The field is cleared under the lock, but the removal is posted, so the observer stays on
        // the LiveData until the main thread runs the post.
        synchronized (this) {
            Observer<Integer> netStateObserver = this.netStateObserver;
            if (netStateObserver == null) {
                AdLog.logDebug("GAD_Process", "Never add net observer.");
                return;
            }
            this.netStateObserver = null;
            GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdLog.logDebug("GAD_Process", "Remove net observer.");
                    NetStateSync.getNetStateLiveData().removeObserver(netStateObserver);
                }
            });
        }
    }
}
