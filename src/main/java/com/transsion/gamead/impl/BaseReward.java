/*
 * Handles rewarded-ad loading. load rejects a call while a load is running and answers at once
 * when an ad is ready. Otherwise it clears retry state, hands the caller's listener to loadAd,
 * registers a connectivity receiver once and calls requestLoad with loadType 0. Subclass failures
 * come back through handleLoadFailure, which posts timed retries through RewardRetryRunnable.
 * After the receiver sees Wi-Fi or mobile return, onNetworkRecovered moves later failures to
 * network retries posted here. Both retry paths set loadType to retryLoadType before calling
 * requestLoad and skip the load if an ad is already ready. show only displays an ad that is ready,
 * and destroy undoes registration and pending work.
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

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.AdUnitIds;
import com.transsion.gamead.proguard.AppContextProvider;
import com.transsion.gamead.proguard.MessageBuilder;
import com.transsion.gamead.proguard.NetworkChecker;
import com.transsion.gamead.proguard.RewardAdApi;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base for rewarded ads. The public load/show/destroy checks and event reports live here;
 * subclasses do the request work. The retry flags have the same roles as in BaseOpenAdManager.
 */
public abstract class BaseReward implements RewardAdApi {
    /**
     * Built once per instance with the reward unit id from AdUnitIds; load and show send their
     * outcome events through it.
     */
    protected final AdEvents.RewardEvent rewardRequest;

    /**
     * Timed and network retries are both posted here, so one removeCallbacksAndMessages(null)
     * cancels either kind.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Context appContext;
    protected boolean isLoading = false;
    /**
     * Starts true, and in this class only destroy sets it. While it is true, onNetworkRecovered
     * ignores network changes.
     */
    protected boolean isStopped = true;

    /**
     * Counts timed retries since the last reset; handleLoadFailure gives up at 3.
     */
    protected int retryCount = 0;
    /**
     * Set by onNetworkRecovered. Later failures take the network path until resetRetryState clears
     * it.
     */
    protected boolean networkRetryPending = false;
    private boolean hasPendingRetry = false;

    private RewardNetworkReceiver receiver;

    /**
     * Set only when a timed retry was pending at recovery. When true, reaching the network cap can
     * end in onLoadFailed.
     */
    private boolean retryAfterNetwork = false;
    protected int networkRetryCount = 0;

    protected int defaultLoadType = 1;
    protected int retryLoadType = 2;
    /**
     * Tells requestLoad which kind of request this is: load sets 0 for the first request, and
     * every retry sets retryLoadType.
     */
    protected int loadType = 0;

    public BaseReward() {
        rewardRequest = new AdEvents.RewardEvent(AdUnitIds.getRewardUnitId());
    }

    protected abstract void cancelLoad();

    protected abstract boolean isReady();

    protected abstract void loadAd(GameAdLoadListener loadListener);

    protected abstract void requestLoad();

    protected abstract void showAd(Activity activity, GameAdRewardShowListener showListener);

    protected abstract void onLoadFailed(int errCode, String errMsg,
                                         GameAdLoadListener loadListener);

    @Override
    public final void load(Context context, GameAdLoadListener loadListener) {
        AdEventReporter.report(120, "reward");

        // A second load during a running one fails with -50 and leaves the running request and its
        // retry state untouched.
        if (isLoading) {
            new AdEvents.ReportEvent().report(121, "reward");
            AdLog.logDebug("GAD_Reward", "Reward ad is loading,please wait for result.");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-50, "Ad is loading.");
            }
            rewardRequest.loadError(-50).send();
            return;
        }

        // A ready ad short-circuits: the listener gets onAdLoaded, and no reset, receiver
        // registration or request happens.
        if (isReady()) {
            AdEventReporter.report(122, "reward");
            rewardRequest.loadSuccess().send();

            if (loadListener != null) {
                AdLog.logDebug("GAD_Reward", "Reward ad had load.");
                loadListener.onAdLoaded();
            }

            return;
        }

        AdEventReporter.report(123, "reward");
        // The reset comes before loadAd, so counters and queued retries from an earlier load
        // cannot act on the new one.
        resetRetryState();
        appContext = context;

        // Only loadAd receives the listener; requestLoad below starts the request with loadType 0.
        loadAd(loadListener);

        // Registered once per instance on the application context; destroy unregisters it and
        // allows a later load to register again.
        if (receiver == null) {
            receiver = new RewardNetworkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            appContext.getApplicationContext().registerReceiver(receiver, intentFilter);
        }
        loadType = 0;
        requestLoad();
    }

    @Override
    public final boolean isRewardReady() {
        return isReady();
    }

    @Override
    public final void show(Activity activity, GameAdRewardShowListener showListener) {
        AdEventReporter.report(220, "reward");

        // A missing or finishing activity fails with -30 before readiness is checked.
        if (activity == null || activity.isFinishing()) {
            new AdEvents.ReportEvent().report(221, "reward");
            AdLog.logError("GAD_Reward", "Activity is null or activity is finish.");
            rewardRequest.showError(-30).send();
            if (showListener != null) {
                showListener.onShowFailed(-30, "Param must be not null.");
            }
            return;
        }

        AdEventReporter.report(222, "reward");

        // When no ad is ready, show fails with -90 and does not start a load itself.
        if (isReady()) {
            AdEventReporter.report(223, "reward");
            showAd(activity, showListener);
        } else {
            AdLog.logError("GAD_Reward", "Reward ad is not ready,please call load first.");
            new AdEvents.ReportEvent().report(224, "reward");
            rewardRequest.showError(-90).send();
            if (showListener != null) {
                showListener.onShowFailed(-90, "Reward ad is not ready, you should call load first or wait to loaded.");
            }
        }
    }

    @Override
    public final void destroy() {
        if (receiver != null) {
            // Falls back to the provider's context when appContext is null, as after an earlier
            // destroy whose unregister threw.
            if (appContext == null) {
                appContext = AppContextProvider.getInstance().getContext();
            }

            try {
                appContext.getApplicationContext().unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Queued retries are cancelled before cancelLoad, so none posted earlier can run after
        // destroy.
        resetRetryState();
        cancelLoad();
        isStopped = true;
        isLoading = false;
        appContext = null;
    }

    /**
     * Cancels every pending post on mainHandler. hasPendingRetry and retryAfterNetwork are
     * left unchanged.
     */
    protected final void resetRetryState() {
        mainHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
        networkRetryCount = 0;
        networkRetryPending = false;
    }

    /**
     * After a network recovery (networkRetryPending), failures take the network path capped at 2.
     * Otherwise there are up to 3 retries 15 s apart before onLoadFailed.
     */
    protected final void handleLoadFailure(int errCode, String errMsg,
                                           GameAdLoadListener loadListener) {
        if (networkRetryPending) {
            retryOnNetworkConnected(errCode, errMsg, loadListener);
        } else {
            // Trace: failures that find retryCount at 0, 1 and 2 each move it up by one and post a
            // retry 15 s out. The fourth consecutive failure finds 3 and ends in onLoadFailed.
            if (retryCount >= 3) {
                onLoadFailed(errCode, errMsg, loadListener);
                hasPendingRetry = false;
            } else {
                // Marks a timed retry as outstanding; onNetworkRecovered turns it into
                // retryAfterNetwork so the network path still reports the final failure.
                hasPendingRetry = true;
                retryCount++;
                AdLog.logDebug("GAD_Reward", MessageBuilder.start("Will retry to load reward in next time = 15000,current retry time = ")
                        .append(retryCount)
                        .toString());
                mainHandler.postDelayed(new RewardRetryRunnable(this), 15000);
            }
        }
    }

    private void retryOnNetworkConnected(final int errCode, final String errMsg,
                                         final GameAdLoadListener loadListener) {
        // With networkRetryCount at 0 or 1, a retry is posted 10 s later. At 2 the path ends, and
        // onLoadFailed runs only when retryAfterNetwork is set and the listener passed in is not
        // null.
        if (networkRetryCount >= 2) {
            AdLog.logDebug("GAD_Reward", "Up to max retry time while network is connect.");
            if (retryAfterNetwork) {
                if (loadListener != null) {
                    onLoadFailed(errCode, errMsg, loadListener);
                }
            }
        } else {
            networkRetryCount++;
            AdLog.logDebug("GAD_Reward", MessageBuilder.start("Will retry to load reward due to network is connect. Current retry time is ")
                    .append(networkRetryCount)
                    .toString());
            // Posted on mainHandler, so resetRetryState, destroy and a later recovery cancel it.
            // It rechecks isReady first, because an ad may have loaded during the 10 s wait.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isReady()) {
                        AdLog.logDebug("GAD_Reward", "Call to retry load reward.");
                        loadType = retryLoadType;
                        requestLoad();
                    }
                }
            }, 10 * 1000);
        }
    }

    /**
     * Works like the open-ad receiver. netType starts at -3, so the first connectivity broadcast
     * always counts as a change, and only CONNECTIVITY_ACTION is acted on.
     */
    private final class RewardNetworkReceiver extends BroadcastReceiver {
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
                if (timeLong == wifiTime || timeLong == mobileTime || timeLong == noneTime)
                    return;

                // 0 = wifi, 1 = mobile, -1 = none
                int type = -1;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                // Any other connected network type stays -1 and counts as no network.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        type = 0;
                    } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        type = 1;
                    }
                }

                // Entering Wi-Fi or mobile from any other state triggers recovery; entering no
                // network only records the second.
                if (type == 0 && netType != 0) {
                    wifiTime = timeLong;
                    netType = type;
                    onNetworkRecovered(BaseReward.this);
                } else if (type == 1 && netType != 1) {
                    mobileTime = timeLong;
                    netType = type;
                    onNetworkRecovered(BaseReward.this);
                } else if (type == -1 && netType != -1) {
                    noneTime = timeLong;
                    netType = type;
                }
            }
        }
    }

    /**
     * Static and given the instance explicitly. After rechecking connectivity, it discards every
     * queued retry, zeroes both counters and turns on the network path. It then schedules the
     * first network retry at once, with placeholder error -1, an empty message and a null
     * listener.
     */
    static void onNetworkRecovered(final BaseReward adManager) {
        if (adManager.isStopped) return;
        if (NetworkChecker.getInstance().isNetworkConnected()) {
            adManager.mainHandler.removeCallbacksAndMessages(null);
            adManager.retryCount = 0;
            adManager.networkRetryCount = 0;
            adManager.networkRetryPending = true;

            adManager.retryAfterNetwork = false;
            if (adManager.hasPendingRetry) {
                adManager.hasPendingRetry = false;
                adManager.retryAfterNetwork = true;
            }

            adManager.retryOnNetworkConnected(-1, "", null);
        }
    }
}
