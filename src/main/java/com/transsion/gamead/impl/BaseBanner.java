/*
 * Runs the shared load and retry logic for banner ads, while subclasses make the real ad request
 * and view through the abstract hooks. load() clears old state, registers a connectivity receiver
 * once, can add the container to the activity's content view, then calls attachBanner().
 * Subclasses report back through reportLoaded(), loadFailed(), reportClick(), reportClose() and
 * reportImpression(), which update the shared flags and forward to the listener. A failed load is
 * retried on a main-thread timer, and a reconnect seen by the receiver switches to a network retry
 * through onNetworkChanged() and handleNetworkFailure(). destroy() releases the ad, clears state
 * and unregisters the receiver.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.AdUnitIds;
import com.transsion.gamead.proguard.BannerAdDelegate;
import com.transsion.gamead.proguard.MessageBuilder;
import com.transsion.gamead.proguard.NetworkChecker;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * loaded starts as true, so a network change before the first load schedules no retry.
 */
public abstract class BaseBanner implements BannerAdDelegate {

    /**
     * Ad load retry times
     */
    protected int loadRetryCount = 0;

    /**
     * Listener for banner callbacks
     */
    protected GameAdBannerListener listener;

    /**
     * Banner container param
     */
    protected FrameLayout container;

    /**
     * Main-thread handler for delayed retries
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Network change detect receiver.
     */
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Ad state
     */
    protected boolean loaded = true;

    /**
     * Flag for retry
     */
    protected boolean retryPending = false;

    /**
     * Flag for retry
     */
    protected boolean retryAfterNetwork = false;

    /**
     * Network retry count
     */
    protected int networkRetryCount = 0;

    /**
     * Flag for retry
     */
    protected boolean networkRetryPending = false;

    /**
     * Flag for loading
     */
    protected boolean loading = false;

    /**
     * Read once in the constructor, so this instance keeps using the unit id it was built with.
     */
    protected String adUnitId;

    /**
     * Built for the same unit id, so every tracked event here reports against adUnitId.
     */
    protected AdEvents.BannerTracker reporter;

    public BaseBanner() {
        adUnitId = AdUnitIds.getBannerUnitId();
        reporter = new AdEvents.BannerTracker(adUnitId);
    }

    /**
     * Clears loading and loaded first, so load() may run again and retry runnables will act. While
     * connected, without network mode, failures one and two each post a retry 10 s later (count 1,
     * then 2). The third failure sees count 2, tells the listener once and resets the count, so
     * three loads run in all.
     */
    protected final void loadFailed(int code, String message) {
        AdLog.logError("GAD_Banner", MessageBuilder.begin("On ").append(getBannerName()).append(" banner fail to load , the code = ")
                .append(code).append(",the message = ").append(message).toString());
        loading = false;
        loaded = false;
        reporter.trackLoadFailed(code, message).commit();
        // When offline, the listener is told at once and no timed retry is posted. Recovery is
        // left to the connectivity receiver.
        if (NetworkChecker.getInstance().isConnected()) {
            GameAdBannerListener listener = this.listener;
            // After a reconnect, every failure goes to the network path until
            // handleNetworkFailure() ends it.
            if (networkRetryPending) {
                handleNetworkFailure(code, message, listener);
            } else {
                if (loadRetryCount >= 2) {
                    AdLog.logError("GAD_Banner", MessageBuilder.begin("Up to max retry time while load banner by ").append(getBannerName()).toString());
                    if (listener != null) {
                        listener.onAdFailedToLoad(code, message);
                    }
                    loadRetryCount = 0;
                    retryPending = false;
                } else {
                    retryPending = true;
                    loadRetryCount++;
                    AdLog.logDebug("GAD_Banner", MessageBuilder.begin("Will retry to load banner in next time = 10000,current retry time = ")
                            .append(loadRetryCount).toString());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the retry if reportLoaded() set loaded during the 10 s wait.
                            if (loaded) {
                                return;
                            }
                            AdLog.logDebug("GAD_Banner", "Call to retry load banner.");
                            retryLoad();
                        }
                    }, 10000L);
                }
            }
        } else {
            if (listener != null) {
                listener.onAdFailedToLoad(code, message);
            }
        }
    }

    /**
     * Try release all resources and remove view
     */
    private void removeBannerView(final Activity activity) {
        // Subclass views are cleared before the view leaves the container. The container leaves
        // the content root only when an activity is given.
        ViewGroup bannerView = getBannerView();
        if (bannerView != null) {
            AdLog.logDebug("GAD_Banner", "Remove banner view.");
            clearViews();
            if (container != null) {
                container.removeView(bannerView);
                if (activity != null) {
                    // This is the content view that load() adds the container to when autoAdd is
                    // set.
                    ViewGroup root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    root.removeView(container);
                }
            }
        }
        // Nulled even when there is no banner view, so a later load never removes views from a
        // stale container.
        container = null;
    }

    /**
     * Reset state ,clear all retry and delay callbacks,clear retry count to zero
     */
    protected final void reset(Activity activity) {
        removeBannerView(activity);
        loading = false;
        // A null token removes every runnable on this handler, which cancels both timed and
        // network retries.
        handler.removeCallbacksAndMessages(null);
        loadRetryCount = 0;
        networkRetryCount = 0;
        networkRetryPending = false;
        // Setting loaded to true makes onNetworkChanged() ignore later reconnects until a new load
        // fails.
        loaded = true;
    }

    /**
     * Clean all states & data
     */
    public final void destroy(Activity activity) {
        AdLog.logDebug("GAD_Banner", "User request destroy banner.");
        // release() runs before reset(), so the subclass frees its ad while the banner view is
        // still attached.
        release();
        reset(activity);
        // Cleared after reset(), so no callback reaches the old listener later.
        listener = null;
        if (connectivityReceiver != null) {
            // Unregistered from the same application object that load() registered it with.
            // Nulling it lets the next load register a new one.
            AdInitializer.get().application.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Report clicked
     */
    protected final void reportClick() {
        AdLog.logDebug("GAD_Banner", MessageBuilder.begin("On banner clicked by ").append(getBannerName()).toString());
        reporter.trackClick().commit();
        GameAdBannerListener listener = this.listener;
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    /**
     * Report closed
     */
    protected final void reportClose() {
        AdLog.logDebug("GAD_Banner", MessageBuilder.begin("On banner closed ").append(getBannerName()).toString());
        reporter.trackClose().commit();
        GameAdBannerListener listener = this.listener;
        if (listener != null) {
            listener.onAdClosed();
        }

    }

    /**
     * Report loaded
     */
    protected final void reportLoaded() {
        // Resets both retry counters, so a later failure starts with the full retry budget. loaded
        // makes any pending retry runnable return at once.
        loading = false;
        loaded = true;
        loadRetryCount = 0;
        networkRetryCount = 0;
        AdLog.logDebug("GAD_Banner", MessageBuilder.begin("On banner loaded by ").append(getBannerName()).toString());
        reporter.trackLoaded(true).commit();
        GameAdLoadListener listener = this.listener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Report opened
     */
    protected final void onBannerOpened() {
        AdLog.logDebug("GAD_Banner", MessageBuilder.begin("On banner opened by ").append(getBannerName()).toString());
    }

    /**
     * Call to request ad.
     *
     * @param activity   current activity
     * @param params     view params
     * @param container  the container to show banner
     * @param autoAdd    flag to whether auto add to root view group
     * @param bannerSize the banner style
     */
    public final void load(final Activity activity, FrameLayout.LayoutParams params, FrameLayout container, boolean autoAdd, int bannerSize) {
        AdLog.logDebug("GAD_Banner", MessageBuilder.begin("Request banner by ").append(getBannerName())
                .append(". The ad unit = ").append(adUnitId).append(", banner style = ").append(bannerSize).toString());
        new AdEvents.ReportEvent().send(310, "banner");
        reporter.trackRequest().commit();
        // A second load while one runs fails with -50 and leaves the running load alone.
        // loadFailed() clears loading even when it posts a retry, so a load during that wait goes
        // on and cancels the retry.
        if (loading) {
            AdEventReporter.report(311, "banner");
            reporter.trackError(-50).commit();
            AdLog.logDebug("GAD_Banner", "Banner ad is loading,please wait for result or retry after close.");
            GameAdLoadListener listener = this.listener;
            if (listener != null) {
                listener.onAdFailedToLoad(-50, "Ad is loading.");
            }
            return;
        }
        AdEventReporter.report(312, "banner");
        loading = true;
        retryPending = false;
        // Must run before the container is replaced on the next line, so the view is removed from
        // the old container.
        removeBannerView(activity);
        this.container = container;
        // Drops retries left by an earlier load, so they cannot call retryLoad() for this new
        // request.
        handler.removeCallbacksAndMessages(null);
        loadRetryCount = 0;
        networkRetryCount = 0;
        networkRetryPending = false;
        // One receiver per instance, kept across loads until destroy().
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            AdInitializer.get().application.registerReceiver(connectivityReceiver, filter);
        }
        if (autoAdd) {
            try {
                AdLog.logDebug("GAD_Banner", "Auto add to root view group.");
                // If the container cannot be added to the content view, the catch undoes the
                // partial state, reports -130 and clears loading so the caller can load again.
                activity.addContentView(container, params);
            } catch (Exception e) {
                new AdEvents.ReportEvent().send(313, "banner");
                AdLog.logError("GAD_Banner", "Can not add in root view, you can close and retry load again.");
                removeBannerView(activity);
                reporter.trackError(-130).commit();
                GameAdLoadListener listener = this.listener;
                if (listener != null) {
                    listener.onAdFailedToLoad(-130, "Can not add in root view, you can close and retry load again.");
                }
                loading = false;
                return;
            }
        }
        // loading stays true from here until reportLoaded(), loadFailed() or reset() clears it.
        attachBanner(activity, bannerSize);
    }

    /**
     * Clear to remove views.
     */
    protected abstract void clearViews();

    /**
     * Request real attach
     */
    protected abstract void attachBanner(final Activity activity, int bannerSize);

    /**
     * Get internal banner view.
     *
     * @return the view hold banner
     */
    protected abstract ViewGroup getBannerView();

    /**
     * Get internal banner name.
     *
     * @return the name of the mediator
     */
    protected abstract String getBannerName();

    /**
     * Ad will retry to load
     */
    protected abstract void retryLoad();

    /**
     * Release all resources in current banner base.
     */
    protected abstract void release();

    /**
     * network changed
     */
    static void onNetworkChanged(BaseBanner delegate) {
        // Acts only when connected and the last load failed (loaded false). It cancels timed
        // retries, zeroes both counts and starts network mode. retryAfterNetwork records whether a
        // timed retry was cut short. The null listener keeps this first call silent.
        if (!delegate.loaded && NetworkChecker.getInstance().isConnected()) {
            delegate.handler.removeCallbacksAndMessages(null);
            delegate.loadRetryCount = 0;
            delegate.networkRetryCount = 0;
            delegate.networkRetryPending = true;
            delegate.retryAfterNetwork = false;
            if (delegate.retryPending) {
                delegate.retryPending = false;
                delegate.retryAfterNetwork = true;
            }
            delegate.handleNetworkFailure(-1, "", null);
        }
    }

    /**
     * Handle on network failure
     */
    protected final void handleNetworkFailure(int code, String message, GameAdBannerListener listener) {
        // Allows one network retry. The reconnect call raises the count to 1 and posts a retry in
        // 10 s. If that retry fails, loadFailed() comes back here, sees 1 and leaves network mode.
        // The listener hears of it only if retryAfterNetwork is set, and later failures use timed
        // retries again.
        if (networkRetryCount >= 1) {
            AdLog.logDebug("GAD_Banner", "Up to max retry time while network is connect.");
            if (retryAfterNetwork) {
                if (listener != null) {
                    listener.onAdFailedToLoad(code, message);
                }
            }
            networkRetryCount = 0;
            networkRetryPending = false;
        } else {
            networkRetryCount++;
            AdLog.logDebug("GAD_Banner", MessageBuilder.begin("Will retry to load banner due to network is connect. Current retry time is ")
                    .append(networkRetryCount).toString());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loaded) {
                        return;
                    }
                    AdLog.logDebug("GAD_Banner", "Call to retry load banner.");
                    retryLoad();
                }
            }, 10000L);
        }
    }

    /**
     * Forwards the mediator name to the tracker and tells the listener the ad was seen.
     */
    protected final void reportImpression(String mediatorName) {
        reporter.trackImpression(mediatorName).commit();
        GameAdBannerListener listener = this.listener;
        if (listener != null) {
            listener.onAdImpression();
        }

    }

    /**
     * Turns connectivity broadcasts into one onNetworkChanged() call for each switch to Wi-Fi or
     * mobile.
     */
    private final class ConnectivityReceiver extends BroadcastReceiver {

        private long wifiLastTime = 0;

        private long mobileLastTime = 0;

        private long noneLastTime = 0;

        private SimpleDateFormat dateFormat;

        /**
         * -3 matches none of 0, 1 or -1, so the first broadcast always counts as a change.
         */
        private int networkType = -3;

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The filter also takes two Wi-Fi actions, but only the connectivity action is
            // handled.
            if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            }
            // The 14-digit pattern becomes a number that changes once a second, so equal values
            // mean the same second.
            long timeStamp = Long.valueOf(dateFormat.format(new Date()));
            // Ignores any broadcast in the same second as the last recorded switch, which drops
            // bursts of duplicate broadcasts.
            if (timeStamp == wifiLastTime || timeStamp == mobileLastTime || timeStamp == noneLastTime) {
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // Stays -1 when offline and also for a connected network that is neither Wi-Fi nor
            // mobile.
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
                // Each branch stamps the time and stores the new type, so repeated broadcasts for
                // the same type do nothing.
                wifiLastTime = timeStamp;
                networkType = 0;
                onNetworkChanged(BaseBanner.this);
            } else if (type == 1 && networkType != 1) {
                mobileLastTime = timeStamp;
                networkType = 1;
                onNetworkChanged(BaseBanner.this);
            } else if (type == -1 && networkType != -1) {
                // Going offline is only recorded and schedules no retry. A later reconnect then
                // counts as a change and triggers onNetworkChanged().
                noneLastTime = timeStamp;
                networkType = -1;
            }
        }
    }
}
