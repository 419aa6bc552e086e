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
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.AdUnitIds;
import com.transsion.gamead.proguard.AppContextProvider;
import com.transsion.gamead.proguard.InterstitialAdapter;
import com.transsion.gamead.proguard.MessageBuilder;
import com.transsion.gamead.proguard.NetworkChecker;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base implementation of interstitial
 */
public abstract class BaseInterstitial implements InterstitialAdapter {

    /**
     * Current load retry count
     */
    protected int loadRetryCount = 0;

    /**
     * Main-thread handler for delayed retries
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Network retry count
     */
    protected int networkRetryCount = 0;

    /**
     * Flag to show whether retries are driven by network changes.
     */
    protected boolean networkRetryPending = false;

    /**
     * Network change detect receiver.
     */
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Context passed to load
     */
    protected Context context;

    /**
     * Flag for isLoading.
     */
    protected boolean loading = false;

    /**
     * Flag for whether reset delegate.
     */
    protected boolean destroyed = true;

    /**
     * Flag to show whether a timed retry is pending.
     */
    private boolean retryPending = false;

    /**
     * Flag to show whether call to retry load due to network connected for first.
     */
    private boolean retryAfterNetwork = false;

    /**
     * Current load type
     */
    protected int loadType = 0;

    /**
     * Mark if load directly.
     */
    protected int firstLoadType = 1;

    /**
     * The Load auto Type
     */
    protected int retryLoadType = 2;

    /**
     * Event reporter
     */
    protected final AdEvents.InterstitialEvent reporter;

    /**
     * One event reporter per instance, tied to the interstitial unit id.
     */
    public BaseInterstitial() {
        reporter = new AdEvents.InterstitialEvent(AdUnitIds.getInterstitialUnitId());
    }

    /**
     * SDK call to check whether is ready to show ad.
     *
     * @return true to say ready.
     */
    public final boolean isReady() {
        // Ready means only that the subclass reports a loaded ad.
        return isAdLoaded();
    }

    /**
     * Get start load
     *
     * @param listener callback for mediation
     */
    protected abstract void startLoading(GameAdLoadListener listener);

    /**
     * Call to deal on failed
     *
     * @param code    error code
     * @param message error message
     * @param listener if loading, is callback for mediation
     */
    protected abstract void notifyLoadFailed(int code, String message, GameAdLoadListener listener);

    /**
     * Real show code function.
     *
     * @param activity activity to show ad
     * @param listener mediation callback
     */
    protected abstract void showAd(Activity activity, GameAdShowListener listener);

    /**
     * Whether ad is already loaded
     *
     * @return true if ad is valid
     */
    protected abstract boolean isAdLoaded();

    /**
     * Start load ad
     */
    protected abstract void doLoad();

    /**
     * Release ad data
     */
    protected abstract void releaseAd();

    /**
     * Start load interstitial ad
     *
     * @param context     current context relate be activity or application
     * @param loadListener the callback for mediation
     */
    public final void load(Context context, GameAdLoadListener loadListener) {
        AdEventReporter.report(120, "interstitial");
        // A load already in progress is not restarted; the caller gets -50 at once.
        if (loading) {
            AdLog.logDebug("GAD_Interstitial", "Interstitial ad is loading,please wait for result.");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-50, "Ad is loading.");
            }
            reporter.trackError(-50).commit();
            new AdEvents.ReportEvent().send(121, "interstitial");
            return;
        }
        // An ad already loaded is reported as loaded without a new request.
        if (isAdLoaded()) {
            reporter.trackLoaded().commit();
            new AdEvents.ReportEvent().send(122, "interstitial");
            AdLog.logDebug("GAD_Interstitial", "Interstitial ad had load.");
            if (loadListener != null) {
                loadListener.onAdLoaded();
            }
        } else {
            AdEventReporter.report(123, "interstitial");
            // Drops pending retries and counters from an earlier cycle before the new load starts.
            reset();
            this.context = context;
            startLoading(loadListener);
            if (connectivityReceiver == null) {
                connectivityReceiver = new ConnectivityReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // Registered once per instance on the application context and removed in
                // destroy().
                this.context.getApplicationContext().registerReceiver(connectivityReceiver, filter);
            }
            // Load type 1 is used only for the first load after AdConfigHelper.isAutoReload is
            // set, because the flag is cleared after doLoad(). Other first loads use 0 and retries
            // use 2.
            if (AdConfigHelper.isAutoReload) {
                loadType = firstLoadType;
            } else {
                loadType = 0;
            }
            doLoad();
            AdConfigHelper.isAutoReload = false;
        }
    }

    /**
     * Call to show ad
     *
     * @param activity activity to show ad
     * @param listener the callback for mediation
     */
    public final void show(Activity activity, GameAdShowListener listener) {
        AdEventReporter.report(220, "interstitial");
        // A finishing activity counts as missing, so nothing is shown on a closing screen.
        if (activity == null || activity.isFinishing()) {
            new AdEvents.ReportEvent().send(221, "interstitial");
            AdLog.logError("GAD_Interstitial", "Activity is null or activity is finish.");
            reporter.trackShowError(-30).commit();
            if (listener != null) {
                listener.onShowFailed(-30, "Param must be not null.");
            }
            return;
        }
        AdEventReporter.report(222, "interstitial");
        if (isAdLoaded()) {
            AdEventReporter.report(223, "interstitial");
            showAd(activity, listener);
        } else {
            AdLog.logError("GAD_Interstitial", "Interstitial ad is not ready,please call load first.");
            new AdEvents.ReportEvent().send(224, "interstitial");
            reporter.trackShowError(-90).commit();
            if (listener != null) {
                listener.onShowFailed(-3,
                        "Interstitial ad is not ready, you should call load first or wait to loaded.");
            }
        }
    }

    /**
     * Unregisters the network receiver, resets state and releases the ad.
     */
    public final void destroy() {
        if (connectivityReceiver != null) {
            // Falls back to the application context when load() never stored one. An unregister
            // failure is caught so the reset and release still run, though the receiver reference
            // is then kept.
            if (context == null) {
                context = AppContextProvider.getInstance().getContext();
            }
            try {
                context.getApplicationContext().unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        reset();
        releaseAd();
        // onNetworkChanged acts only while destroyed is false.
        destroyed = true;
        loading = false;
        context = null;
    }

    /**
     * Clear pending callbacks and retry counters
     */
    protected final void reset() {
        // retryPending and retryAfterNetwork are left as they are. A later reconnect still reads
        // them.
        handler.removeCallbacksAndMessages(null);
        loadRetryCount = 0;
        networkRetryCount = 0;
        networkRetryPending = false;
    }

    /**
     * If load failed, call to handle
     */
    protected final void loadFailed(final int code, final String message, final GameAdLoadListener loadListener) {
        // After a reconnect, networkRetryPending sends every failure to retryOnNetwork until the next
        // reset(). Otherwise up to three retries run 15 s apart, four loads in all, before
        // notifyLoadFailed. retryPending stays true while a timed retry is pending.
        if (networkRetryPending) {
            retryOnNetwork(code, message, loadListener);
        } else {
            if (loadRetryCount >= 3) {
                notifyLoadFailed(code, message, loadListener);
                retryPending = false;
            } else {
                retryPending = true;
                loadRetryCount++;
                AdLog.logDebug("GAD_Interstitial", MessageBuilder.begin("Will retry to load  interstitial in next time = 15000,current retry time = ")
                        .append(loadRetryCount).toString());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the retry if an ad arrived meanwhile; the ad is kept, not
                        // reloaded.
                        if (!isAdLoaded()) {
                            AdLog.logDebug("GAD_Interstitial", "Call to retry load interstitial.");
                            loadType = retryLoadType;
                            doLoad();
                        } else {
                            AdLog.logDebug("GAD_Interstitial", "Interstitial is ready, no need to retry.");
                        }
                    }
                }, 15000L);
            }
        }
    }

    /**
     * Called when the network becomes connected.
     */
    static void onNetworkChanged(BaseInterstitial delegate) {
        // On reconnect, timed retries are cancelled and network mode starts. retryAfterNetwork records
        // whether a timed retry was cut short. The null listener keeps this first call silent.
        if (!delegate.destroyed && NetworkChecker.getInstance().isConnected()) {
            delegate.handler.removeCallbacksAndMessages(null);
            delegate.loadRetryCount = 0;
            delegate.networkRetryCount = 0;
            delegate.networkRetryPending = true;
            delegate.retryAfterNetwork = false;
            if (delegate.retryPending) {
                delegate.retryPending = false;
                delegate.retryAfterNetwork = true;
            }
            delegate.retryOnNetwork(-1, "", null);
        }
    }

    /**
     * Will retry to load after network changed.
     *
     * @param code         error code
     * @param message      error message
     * @param loadListener callback for mediation
     */
    private void retryOnNetwork(final int code, final String message, final GameAdLoadListener loadListener) {
        // Network mode allows two retries 10 s apart. At the limit, failure is reported only if a
        // timed retry was cut short and a listener was given. The count is not cleared here;
        // reset() or the next reconnect clears it.
        if (networkRetryCount >= 2) {
            AdLog.logDebug("GAD_Interstitial", "Up to max retry time while network is connect.");
            if (retryAfterNetwork) {
                if (loadListener != null) {
                    notifyLoadFailed(code, message, loadListener);
                }
            }
        } else {
            networkRetryCount++;
            AdLog.logDebug("GAD_Interstitial", MessageBuilder.begin("Will retry to load interstitial due to network is connect. Current retry time is ").append(networkRetryCount).toString());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdLoaded()) {
                        AdLog.logDebug("GAD_Interstitial", "Call to retry load interstitial.");
                        loadType = retryLoadType;
                        doLoad();
                    }
                }
            }, 10000L);
        }

    }

    private final class ConnectivityReceiver extends BroadcastReceiver {

        private long wifiLastTime = 0;

        private long mobileLastTime = 0;

        private long noneLastTime = 0;

        private SimpleDateFormat dateFormat;

        /**
         * -3 matches no state, so the first broadcast always counts as a change.
         */
        private int networkType = -3;

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            }
            // A per-second number used only to drop repeat broadcasts within the same second.
            long timeStamp = Long.valueOf(dateFormat.format(new Date()));
            if (timeStamp == wifiLastTime || timeStamp == mobileLastTime || timeStamp == noneLastTime) {
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            int type = -1;
            if (netInfo != null && netInfo.isConnected()) {
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = 0;
                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    type = 1;
                }
            }
            // This condition is used to make sure call only once.
            if (type == 0 && networkType != 0) {
                wifiLastTime = timeStamp;
                networkType = 0;
                onNetworkChanged(BaseInterstitial.this);
            } else if (type == 1 && networkType != 1) {
                mobileLastTime = timeStamp;
                networkType = 1;
                onNetworkChanged(BaseInterstitial.this);
            } else if (type == -1 && networkType != -1) {
                // Losing the network only records the state. Retries wait for the next connect.
                noneLastTime = timeStamp;
                networkType = -1;
            }
        }
    }
}
