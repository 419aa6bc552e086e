/*
 * Runs one TopOn splash ad as an app open ad: it loads the ad, tracks the current activity through
 * activity callbacks, and tries to show the ad each time the process comes to the foreground. A
 * process ON_START records the start time and calls showAd. If a ready ad is under four hours old,
 * showAd shows it inside a full-screen FrameLayout laid over the activity content; otherwise it
 * starts a load. A load that finishes within showDelaySeconds of that start is shown at once.
 * Dismissing the ad removes the container, restores the orientation and loads the next ad.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.MessageBuilder;

import java.util.Date;
import java.util.HashMap;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Notified on every load success or failure; may be null, so both callbacks check it first.
     */
    GameAdLoadListener loadListener;
    /**
     * Window after the last foreground start in which a freshly loaded ad is shown at once; it is
     * reset to 0 after such a show, so later loads wait for the next start.
     */
    int showDelaySeconds = 0;
    /**
     * Time in milliseconds of the last process ON_START, compared against showDelaySeconds in
     * onAdLoaded.
     */
    long lastStartTime = 0;
    /**
     * True from splashAd.loadAd until onAdLoaded or onNoAdError, so loadAd never starts a second
     * load meanwhile.
     */
    boolean loading = false;
    /**
     * Static, so it is shared by every instance; set in onAdShow and cleared in onAdDismiss, it
     * keeps showAd from stacking a second ad.
     */
    private static boolean appOpenShowing = false;
    AdEvents.AppOpenEvent adStatus;
    /*
    Keep a reference to the current activity, so we can show ad on application start,
    and we don't want to show ad on google ad activity
     */
    private Activity currentActivity;

    private ATSplashAd splashAd = null;

    private Application application;

    /**
     * Keep the last fetched ad time.
     **/
    private long loadTime = 0;

    /**
     * The shown ad's container over the content, and the orientation requested before the ad
     * locked it; both are undone on dismiss.
     */
    private FrameLayout adSkipContainer;
    private int orientationBeforeShow;

    public AppOpenManager(String splashAdUnitId, AdEvents.AppOpenEvent evReporter) {
        adStatus = evReporter;
        application = AdInitializer.get().application;
        application.registerActivityLifecycleCallbacks(this);
        AdLog.logDebug("GAD_Open", "Create topon open ad, the ad unit = " + splashAdUnitId);
        //create splash ad
        splashAd = new ATSplashAd(application, splashAdUnitId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean isTimeout) {
                loading = false;
                // isAdAvailable measures the ad's four-hour lifetime from this time.
                loadTime = (new Date()).getTime();
                AdLog.logDebug("GAD_Open", "Loaded open ad by TopOn.");
                adStatus.loaded(true).report();
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
                long now = System.currentTimeMillis();
                // With showDelaySeconds 5 and a start at t, a load ending at t+3000 gives 3000 <
                // 5000 and the ad shows; ending at t+6000 it waits for the next start. With 0 the
                // test fails while the clock runs forward.
                if (now - lastStartTime < showDelaySeconds * 1000L) {
                    AdLog.logDebug("GAD_Open", "Show open ad now by TopOn.");
                    showAd();
                    showDelaySeconds = 0;
                }
            }

            @Override
            public void onAdLoadTimeout() {
                AdLog.logWarning("GAD_Open", "Load open ad time out by TopOn.");
            }

            @Override
            public void onNoAdError(AdError adError) {
                AdLog.logError("GAD_Open", MessageBuilder.create("Load top on ad error, the code = ").append(adError.getCode()).append(",message = ").append(adError.getDesc()).toString());
                loading = false;
                adStatus.loaded(false).report();
                if (loadListener != null) {
                    // -100 stands for an error code that is not a decimal integer string.
                    int errorCode = -100;
                    try {
                        errorCode = Integer.parseInt(adError.getCode());
                    } catch (final Exception e) {
                        AdLog.logError("GAD_Open", "Can not get error code from adError,use default error code -100.");
                    }
                    // The listener gets the parsed code, or -100, together with the description.
                    loadListener.onAdFailedToLoad(errorCode, adError.getDesc());
                }
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                AdLog.logDebug("GAD_Open", "Show open ad by TopOn.");
                appOpenShowing = true;
                adStatus.shown(true).report();
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                AdLog.logDebug("GAD_Open", "Click open ad by TopOn.");
                adStatus.clicked().report();
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo aTSplashAdExtraInfo) {
                AdLog.logDebug("GAD_Open", "Close open ad by TopOn.");
                appOpenShowing = false;
                // The container goes and the orientation locked for the ad is given back.
                if (adSkipContainer != null) {
                    ((ViewGroup) adSkipContainer.getParent()).removeView(adSkipContainer);
                    ((Activity) adSkipContainer.getContext()).setRequestedOrientation(orientationBeforeShow);
                    // Cleared so a repeated dismiss cannot remove the view or reset the
                    // orientation twice.
                    adSkipContainer = null;
                }
                // Loads a replacement right away, so the next foreground start finds a ready ad.
                loadAd(currentActivity);
                adStatus.closed().report();
            }
        }, 5000, // default network config for the splash ad (AdMob splash adapter)
                "{\"unit_id\":1333299,\"nw_firm_id\":2,\"adapter_class\":\"com.anythink.network.admob.AdmobATSplashAdapter\",\"content\":\"{\\\"orientation\\\":\\\"1\\\",\\\"unit_id\\\":\\\"ca-app-pub-3940256099942544\\\\\\/1033173712\\\",\\\"app_id\\\":\\\"ca-app-pub-0000000000000000~0000000000\\\"}\"}");
        // Reports entry into this placement's ad scenario with an empty scenario id.
        ATSplashAd.entryAdScenario(splashAdUnitId, "");
        // Added last because a lifecycle observer added while the process is already started
        // receives ON_START at once, and that path uses splashAd.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Recorded before showAd, so a load that showAd starts is timed against this start.
        lastStartTime = System.currentTimeMillis();
        showAd();
    }

    /**
     * Shows the ad if one isn't already showing, otherwise fetches a new one.
     */
    public final void showAd() {
        // When ads are disabled, nothing is shown or loaded.
        if (!AdInitializer.get().enabled) {
            return;
        }
        // With no tracked activity, for example after a destroy or while a Google ad activity is
        // on top, it neither shows nor loads.
        if (currentActivity == null) {
            return;
        }

        // Show only if no app open ad is showing and a fresh ad is available.
        if (!appOpenShowing && isAdAvailable() && null != currentActivity) {
            AdLog.logDebug("GAD_Open", "Prepare to show open ad.");
            // View and orientation changes are made on the UI thread, since showAd is also reached
            // from the ad load callback.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adSkipContainer = new FrameLayout(currentActivity);
                    // Saved before the orientation is locked below; onAdDismiss restores it.
                    orientationBeforeShow = currentActivity.getRequestedOrientation();
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    currentActivity.addContentView(adSkipContainer, layoutParams);
                    final int orientation = currentActivity.getResources().getConfiguration().orientation;
                    // Locks the sensor variant of the current orientation; an undefined
                    // orientation falls back to portrait. Each branch records the display size in
                    // pixels, for example 1080 by 2400 in portrait.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        layoutParams.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
                        layoutParams.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        layoutParams.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
                        layoutParams.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
                    } else {
                        currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        layoutParams.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
                        layoutParams.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
                    }
                    // The recorded width and height tell the splash ad the pixel size it is meant
                    // to fill.
                    HashMap<String, Object> localExtra = new HashMap<>();
                    localExtra.put("key_width", layoutParams.width);
                    localExtra.put("key_height", layoutParams.height);
                    splashAd.setLocalExtra(localExtra);
                    AdLog.logDebug("GAD_Open", "Call show open ad by TopOn.");
                    splashAd.show(currentActivity, adSkipContainer);
                }
            });
        } else {
            // Reached when an ad is showing or no fresh ad exists; loadAd returns early when a
            // ready ad is still within its lifetime.
            loadAd(currentActivity);
            AdLog.logDebug("GAD_Open", "Can not show ad, fetch by TopOn.");
        }
    }

    /**
     * Request an ad
     */
    public final void loadAd(Activity activity) {
        // A null activity keeps the activity already tracked, so load() and onAdDismiss can pass
        // null.
        if (activity != null) {
            currentActivity = activity;
        }
        // Do not load ad if there is an unused ad or one is already loading.
        if (isAdAvailable()) {
            AdLog.logWarning("GAD_Open", "Have unused ad, no need to fetch another open ad by TopOn.");
            return;
        }
        // If a load is already running, this returns and that load's callback handles the result.
        if (!loading) {
            AdLog.logDebug("GAD_Open", "Call load open ad by TopOn.");
            loading = true;
            splashAd.loadAd();
        }
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    public final boolean isAdAvailable() {
        boolean flag = splashAd != null && splashAd.isAdReady();
        if (flag) {
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            // 4 × 3,600,000 = 14,400,000 ms, so an ad loaded 3 h 59 min ago counts and one loaded
            // 4 h ago does not.
            flag = dateDifference < (numMilliSecondsPerHour * 4);
        }
        return flag;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Activities of the Google ad SDK are not kept.
        if (!activity.getClass().getName().startsWith("com.google")) {
            // Started and resumed both refresh the reference, so it follows whichever activity
            // came forward last.
            currentActivity = activity;
        } else {
            currentActivity = null;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Activities of the Google ad SDK are not kept.
        if (!activity.getClass().getName().startsWith("com.google")) {
            currentActivity = activity;
        } else {
            currentActivity = null;
        }
    }


    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity is destroyed, so showAd stays idle until another activity
        // starts or resumes.
        currentActivity = null;
    }
}
