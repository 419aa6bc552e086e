/*
 * Drives loading of an app-open ad on top of the subclass's loadAd, with two retry paths.
 * startLoading registers a connectivity receiver and calls loadAd(0). Subclasses pass failures to
 * handleLoadFailure, which schedules up to three timed retries 15 s apart through
 * OpenAdRetryRunnable and then reports the error to OpenAppAdController. When the receiver sees
 * Wi-Fi or mobile come back, onNetworkRecovered drops all pending posts and switches to a network
 * path that allows two retries 10 s apart. Every delayed retry goes through mainHandler, so
 * resetRetryState and stop cancel them all at once.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.AppContextProvider;
import com.transsion.gamead.proguard.MessageBuilder;
import com.transsion.gamead.proguard.NetworkChecker;
import com.transsion.gamead.proguard.OpenAppAdController;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseOpenAdManager {
    protected String placementId;
    protected Context appContext;

    /**
     * Counts timed retries since the last reset; handleLoadFailure gives up once it reaches 3.
     */
    protected int retryCount = 0;

    /**
     * Every scheduled retry, timed or network, is posted here, so removeCallbacksAndMessages(null)
     * cancels both kinds together.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while registered. startLoading creates it only once, and stop unregisters and
     * clears it.
     */
    private OpenAdNetworkReceiver receiver;

    /**
     * Counts retries on the network path; retryOnNetworkConnected caps it at 2.
     */
    protected int networkRetryCount = 0;
    /**
     * Set by onNetworkRecovered. While it is true, handleLoadFailure sends failures to the network
     * path instead of the timed one, until resetRetryState clears it.
     */
    protected boolean networkRetryPending = false;

    /**
     * Starts true, and in this class only stop sets it. While it is true, onNetworkRecovered
     * ignores connectivity changes.
     */
    protected boolean isStopped = true;
    /**
     * True while a timed retry is outstanding; onNetworkRecovered turns it into retryAfterNetwork.
     */
    private boolean hasPendingRetry = false;
    /**
     * When true, reaching the network-path cap reports the error to OpenAppAdController. When
     * false, the cap is reached silently.
     */
    private boolean retryAfterNetwork = false;

    protected boolean isLoading = false;

    protected int initialLoadType = 1;
    /**
     * Both retry paths pass this load type to loadAd; startLoading passes 0 instead.
     */
    protected int retryLoadType = 2;

    protected AdEvents.AppOpenEvent adRequest;

    public BaseOpenAdManager(String placementId) {
        this.placementId = placementId;
        adRequest = new AdEvents.AppOpenEvent(placementId);
    }

    public abstract void loadAd(int loadType);

    public abstract void showAd(Activity activity);

    public abstract boolean isAdReady();

    /**
     * 启动广告加载
     */
    public final void startLoading(Context context) {
        AdEventReporter.report(120, "appOpen");
        // The context is stored and old retry state cleared before the receiver check, so a second
        // call restarts the counters without registering a second receiver.
        appContext = context;
        resetRetryState();
        if (receiver == null) {
            receiver = new OpenAdNetworkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context, so it is not tied to an activity; stop
            // unregisters it from the same context.
            appContext.getApplicationContext().registerReceiver(receiver, intentFilter);
        }
        loadAd(0);
    }

    public void stop() {
        if (receiver != null) {
            // Falls back to the provider's context when appContext was cleared, as happens after
            // an earlier stop whose unregister threw.
            if (appContext == null) {
                appContext = AppContextProvider.getInstance().getContext();
            }
            // If unregister throws, receiver keeps its value, so a later stop tries again.
            try {
                appContext.getApplicationContext().unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resetRetryState();
        isStopped = true;
        isLoading = false;
        appContext = null;
    }

    protected final void resetRetryState() {
        mainHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
        networkRetryCount = 0;
        networkRetryPending = false;
    }

    protected final void handleLoadFailure(int errCode, String errMsg) {
        // Timed-path trace: failures that find retryCount at 0, 1 and 2 each increment it and post
        // a retry 15 s later. The fourth consecutive failure finds 3 and reports the error.
        if (networkRetryPending) {
            retryOnNetworkConnected(errCode, errMsg);
        } else {
            if (retryCount >= 3) {
                AdLog.logError("GAD_Open", "Retry much times! Stop to retry.");
                OpenAppAdController.getInstance().notifyLoadError(errCode, errMsg);
                hasPendingRetry = false;
            } else {
                hasPendingRetry = true;
                retryCount++;
                AdLog.logDebug("GAD_Open", MessageBuilder.start("Will retry to load  open app ad in next time = 15000,current retry time = ")
                        .append(retryCount)
                        .toString());
                mainHandler.postDelayed(new OpenAdRetryRunnable(this), 15000);
            }
        }
    }

    private void retryOnNetworkConnected(final int errCode, final String errMsg) {
        // With networkRetryCount at 0 or 1, a retry is posted 10 s later. At 2 the path ends, and
        // it reports the error only when a timed retry was pending at recovery.
        if (networkRetryCount >= 2) {
            AdLog.logDebug("GAD_Open", "Up to max retry time while network is connect.");
            if (retryAfterNetwork) {
                AdLog.logError("GAD_Open", "Retry much times! Stop to retry.");
                OpenAppAdController.getInstance().notifyLoadError(errCode, errMsg);
            }
        } else {
            networkRetryCount++;
            AdLog.logDebug("GAD_Open", MessageBuilder.start("Will retry to load open app ad due to network is connect. Current retry time is ")
                    .append(networkRetryCount)
                    .toString());
            // Posted on mainHandler so that resetRetryState, stop and a later recovery can cancel
            // it. Unlike OpenAdRetryRunnable, it loads without checking isAdReady.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdLog.logDebug("GAD_Open", "Call to retry load open app ad.");
                    loadAd(retryLoadType);
                }
            }, 10 * 1000);
        }
    }

    /**
     * Remembers the last network type in netType. The field starts at -3, so the first
     * connectivity broadcast always counts as a change. Of the three registered actions, only
     * CONNECTIVITY_ACTION is acted on.
     */
    private final class OpenAdNetworkReceiver extends BroadcastReceiver {
        private long wifiTime = 0;
        private long mobileTime = 0;
        private long noneTime = 0;
        private int netType = -3;

        private SimpleDateFormat dateFormat;

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                }
                // Ignore repeated broadcasts within the same second
                long timeLong = Long.valueOf(dateFormat.format(new Date()));
                // The format yields one 14-digit number per second, and each transition stores it
                // in the field for its type.
                if (timeLong == wifiTime || timeLong == mobileTime || timeLong == noneTime)
                    return;

                // 0 = wifi, 1 = mobile, -1 = none
                int type = -1;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                // A connected network of any other type stays -1 here and is treated as no
                // network.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        type = 0;
                    } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        type = 1;
                    }
                }

                // Only a move into Wi-Fi or mobile calls onNetworkRecovered, including a switch
                // from Wi-Fi to mobile. A repeat of the same type does nothing, and losing the
                // network only records the second.
                if (type == 0 && netType != 0) {
                    wifiTime = timeLong;
                    netType = type;
                    onNetworkRecovered(BaseOpenAdManager.this);
                } else if (type == 1 && netType != 1) {
                    mobileTime = timeLong;
                    netType = type;
                    onNetworkRecovered(BaseOpenAdManager.this);
                } else if (type == -1 && netType != -1) {
                    noneTime = timeLong;
                    netType = type;
                }
            }
        }
    }

    /**
     * Static and given the manager explicitly. After rechecking connectivity through
     * NetworkChecker, it discards every pending retry, zeroes both counters and turns on the
     * network path. It then starts the first network retry with a placeholder error of -1 and an
     * empty message.
     */
    static void onNetworkRecovered(final BaseOpenAdManager adManager) {
        if (adManager.isStopped) return;
        if (NetworkChecker.getInstance().isNetworkConnected()) {
            adManager.mainHandler.removeCallbacksAndMessages(null);
            adManager.retryCount = 0;
            adManager.networkRetryCount = 0;
            adManager.networkRetryPending = true;

            adManager.retryAfterNetwork = false;
            // A timed retry still pending when the network returns makes the network path report
            // the final error instead of ending silently.
            if (adManager.hasPendingRetry) {
                adManager.hasPendingRetry = false;
                adManager.retryAfterNetwork = true;
            }
            adManager.retryOnNetworkConnected(-1, "");
        }
    }

}
