/*
 * Wraps one TSplashAd as an app open ad that is shown when the process comes to the foreground. A
 * single listener built in the constructor drives the state. A load success sets adLoaded and
 * shows the ad at once if it arrives within waitSeconds of the last ON_START; an error clears the
 * flags; a close clears adLoaded and isAdShowing and starts the next load. Activity callbacks keep
 * the activity to show over, and ON_START records the time and calls showAd, which either posts a
 * show to the UI thread or starts a load. Readiness is only the boolean adLoaded, with no age
 * limit.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TSplashAd;
import com.hisavana.mediation.ad.TSplashView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;

public class HsOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final boolean debug = HsAppOpenAd.debug;
    private Activity currentActivity;
    private final TSplashAd splashAd;
    /**
     * True between a successful load and the next close or error, and loadAd returns early while
     * it is set.
     */
    private boolean adLoaded;
    AdEvents.AppOpenEvent reporter;
    /**
     * Seconds after lastStartTime within which a fresh load triggers showAd; it is zeroed after
     * that show, so later loads wait for the next start.
     */
    private int waitSeconds = 0;
    long lastStartTime = 0;

    boolean isLoading = false;

    /**
     * Static, so all instances of this class share whether a splash ad is on screen.
     */
    private static boolean isAdShowing = false;
    GameAdLoadListener loadListener;

    public HsOpenManager(String unitId, AdEvents.AppOpenEvent report){

        this.reporter = report;

        // AdInitializer must already hold the application, which is dereferenced for the callback
        // registration and as the TSplashAd context.
        Application application = AdInitializer.get().application;

        application.registerActivityLifecycleCallbacks(this);

        AdLog.logInfo("GAD_Open", "Create hs open ad object. The ad unit = "+unitId);

        // The request body's listener is set once here and serves every later load and show of
        // this splashAd.
        splashAd = new TSplashAd(application, unitId);
        splashAd.setRequestBody(new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(new TAdListener() {
                    @Override
                    public void onError(TAdErrorCode tAdErrorCode) {
                        AdLog.logError("GAD_Open","Hs open ad error , the error code = "+tAdErrorCode.getErrorCode()+",error message = "+tAdErrorCode.getErrorMessage());
                        adLoaded = false;
                        isLoading = false;

                        if (debug) Log.d(HsAppOpenAd.TAG, "onError()-> errorCode = " + tAdErrorCode.getErrorCode() + " , errorMsg = " + tAdErrorCode.getErrorMessage());
                        reporter.loadEvent(false).report();
                        if(loadListener != null){
                            loadListener.onAdFailedToLoad(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
                        }
                    }

                    @Override
                    public void onLoad() {
                        super.onLoad();
                        adLoaded = true;
                        isLoading = false;
                        if(debug) Log.d(HsAppOpenAd.TAG, "onLoad()-> AppOpen AD onAdLoaded.");

                        AdLog.logVerbose("GAD_Open","Load open ad by hs is successful.");
                        reporter.loadEvent(true).report();
                        if(loadListener != null){
                            loadListener.onAdLoaded();
                        }

                        long currentTime = System.currentTimeMillis();

                        // Example: with waitSeconds 3 and a load finishing 1500 ms after ON_START,
                        // 1500 < 3000, so the ad is shown. A lastStartTime of 0, before any start,
                        // makes the gap far larger than a window of a few seconds.
                        if(currentTime - lastStartTime < waitSeconds * 1000L){
                            showAd();
                            waitSeconds = 0;
                        }
                    }

                    @Override
                    public void onClicked(int clickArea) {
                        if(debug) Log.d(HsAppOpenAd.TAG, "onClicked()-> ");

                        AdLog.logVerbose("GAD_Open","Click hs open ad.");
                        reporter.clickEvent().report();
                    }

                    @Override
                    public void onClosed(int reason) {
                        if(debug) Log.d(HsAppOpenAd.TAG, "onClosed()-> ");
                        AdLog.logVerbose("GAD_Open","Close hs open ad.");
                        adLoaded = false;
                        isAdShowing = false;
                        // Reloads with the held activity so an ad is ready for the next foreground
                        // start.
                        loadAd(currentActivity);
                        reporter.closeEvent().report();

                    }

                    @Override
                    public void onShow(int sspType) {
                        if(debug) Log.d(HsAppOpenAd.TAG, "onShow()-> ");
                        AdLog.logVerbose("GAD_Open","Show open ad by hs. The ad source = "+sspType);
                        // isAdShowing becomes true only here and false only in onClosed, and it
                        // gates further shows in showAd.
                        isAdShowing = true;

                        reporter.showEvent(true).report();
                    }
                })
                .build());

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // An activity whose class name starts with com.google clears the field, so showAd returns
        // early while one is in front.
        if(!activity.getClass().getName().startsWith("com.google")) {
            currentActivity = activity;
        }else{
            currentActivity = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(!activity.getClass().getName().startsWith("com.google")) {
            currentActivity = activity;
        }else{
            currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destruction of any activity clears the field, even one that was not held.
        currentActivity = null;
    }

    public void showAd() {
        AdLog.logDebug("GAD_Open","Show ad if available.");
        if(!AdInitializer.get().enabled){
            return;
        }

        if(currentActivity == null){
            return;
        }

        // If the app open ad is already showing, do not show the ad again.
        if (!isAdShowing && adLoaded) {
            if(debug) Log.d(HsAppOpenAd.TAG, "showAdIfAvailable()-> Will show ad.");

            // The splash view is built and shown on the UI thread, since callbacks may arrive on
            // other threads. The activity is read now: a destroy before the post runs clears the field.
            final Activity activity = currentActivity;
            // The show is posted only when adLoaded is set. The flags are not changed here but in
            // the listener's onShow and onClosed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdLog.logDebug("GAD_Open","Request call show open ad by hs.");
                    splashAd.showAd(new TSplashView(activity.getApplicationContext()));

                }
            });


        } else {
            if(debug) Log.d(HsAppOpenAd.TAG, "showAdIfAvailable()-> Can not show ad.");
            AdLog.logDebug("GAD_Open","Can not show open ad, Try to fetch by hs.");
            loadAd(currentActivity);
        }
    }

    /**
     * Request an ad.
     */
    public void loadAd(Activity activity) {

        // A null activity, as load() passes, keeps the one already held.
        if(activity != null){
            currentActivity = activity;
        }

        // Do not load ad if there is an unused ad or one is already loading.
        if (adLoaded) {
            AdLog.logWarning("GAD_Open","No need to fetch another.");
            return;
        }
        // isLoading is cleared only by onLoad or onError, so repeated calls during a request issue
        // a single splashAd.loadAd.
        if (!isLoading){

            isLoading = true;

            AdLog.logVerbose("GAD_Open", "Load open ad by hs.");
            splashAd.loadAd();
        }
    }

    public void setWaitSeconds(int seconds){
        waitSeconds = seconds;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        AdLog.logDebug("GAD_Open","On start, request show open ad by hs if available.");
        // The load listener measures its waitSeconds window from this timestamp.
        lastStartTime = System.currentTimeMillis();
        showAd();
        if(debug) Log.d(HsAppOpenAd.TAG, "onStart()-> ");
    }


}
