/*
 * Single entry point for app-open ads. A lazily created singleton validates load and show
 * requests, creates the network-specific BaseOpenAdManager on the first valid call, and relays
 * results to the last registered load and show listeners. validateRequest checks SDK
 * initialization and the ad switches, picks AdmobOpenAdManager, TopOnOpenAdManager or
 * OpenAppAdImpl from AdConfigHelper.getAdSource(), then requires a usable context and the main
 * thread. Managers report back through getInstance() and the notify methods. destroy stops the
 * manager and drops both listeners but keeps the manager object.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.OnOpenAppErrorListener;
import com.transsion.gamead.OnOpenAppLoadListener;
import com.transsion.gamead.OnOpenAppShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseOpenAdManager;

public final class OpenAppAdController {

    private static OpenAppAdController instance = null;
    private OnOpenAppLoadListener loadListener;
    private OnOpenAppShowListener showListener;
    private BaseOpenAdManager adManager;

    private OpenAppAdController() {
    }

    /**
     * Created on the first call, with no locking.
     */
    public static OpenAppAdController getInstance() {
        if (null == instance) {
            instance = new OpenAppAdController();
        }
        return instance;
    }

    /**
     * Errors found here go to the load listener, never the show listener; the result is false
     * until a manager has been created.
     */
    public boolean isAdReady() {
        boolean sdkReady = AdInitializer.isInitialized();
        if (!sdkReady) {
            AdLog.logError("GAD_Open", "Please wait to sdk init.");
            notifyLoadError(-10, "Wait to sdk init completed.");
        }
        boolean sdkAdSwitchIsOpen = sdkReady && AdInitializer.get().totalSwitch && AdConfigHelper.getAdSwitch();
        if (sdkReady && !sdkAdSwitchIsOpen) {
            AdLog.logError("GAD_Open", "Ad switch was closed.");
            notifyLoadError(-40, "Ad switch was closed.");
        }
        if (!(sdkReady && sdkAdSwitchIsOpen)) {
            return false;
        }
        return adManager != null && adManager.isAdReady();
    }

    /**
     * Returns true only when a manager exists, the context is non-null and not a finishing
     * activity, and the call is on the main thread. requestType is 1 for load and 2 for show.
     */
    private boolean validateRequest(Context context, OnOpenAppErrorListener listener, int requestType) {

        boolean check = false;
        boolean sdkReady = AdInitializer.isInitialized();
        if (!sdkReady) {
            AdLog.logError("GAD_Open", "Please wait to sdk init.");
            if (listener != null) listener.onAdError(-10, "Wait to sdk init completed.");
        } else {
            // The request event is reported before the switch check, so a closed switch yields
            // both a request event and a request-fail event.
            AdEvents.AppOpenEvent event = new AdEvents.AppOpenEvent();
            reportEvent(event, requestType, -1);
            boolean sdkAdSwitchIsOpen = AdInitializer.get().totalSwitch && AdConfigHelper.getAdSwitch();
            if (sdkAdSwitchIsOpen) {
                if (adManager == null) {
                    String adUnitId = AdInitializer.get().appOpenUnitId;
                    if (adUnitId == null || adUnitId.trim().length() == 0) {
                        if (listener != null) listener.onAdError(-80, "Ad unit id is not set.");
                        AdLog.logWarning("GAD_Open", "Open ad unit is not set, please check.");
                        reportEvent(event, requestType, -80);
                    } else {
                        // Source 2 selects AdMob, 3 selects TopOn and 1 selects OpenAppAdImpl. Any
                        // other value leaves adManager null and check false, with no listener
                        // error and no fail event.
                        int platform = AdConfigHelper.getAdSource();
                        if (platform == 2) {
                            // The manager is built once and never replaced afterwards, even by
                            // destroy, so later changes to the ad source or unit id do not take
                            // effect.
                            adManager = new AdmobOpenAdManager(adUnitId);
                            AdLog.logDebug("GAD_Open", "Create openApp ad impl by admob.");
                            check = true;
                        } else if (platform == 3) {
                            adManager = new TopOnOpenAdManager(adUnitId);
                            AdLog.logDebug("GAD_Open", "Create openApp ad impl by topOn.");
                            check = true;
                        } else if (platform == 1) {
                            adManager = new OpenAppAdImpl(adUnitId);
                            AdLog.logDebug("GAD_Open", "Create openApp ad impl by hs.");
                            check = true;
                        }
                    }
                } else {
                    check = true;
                }
            } else {
                AdLog.logError("GAD_Open", "Ad switch was closed.");
                if (listener != null) listener.onAdError(-40, "Ad switch was closed.");
                reportEvent(event, requestType, -40);
            }

        }
        if (!check) {
            return false;
        }

        // The context and thread checks report through a fresh event object.
        AdEvents.AppOpenEvent event = new AdEvents.AppOpenEvent();
        if (adManager == null) {
            AdLog.logError("GAD_Open", "Can not get openApp impl object.");
            if (listener != null) {
                listener.onAdError(-70, "Can not get openApp impl object.");
            }
            reportEvent(event, requestType, -70);
            check = false;
        } else if (context == null) {
            AdLog.logError("GAD_Open", "Param must be not null.");
            if (listener != null) {
                listener.onAdError(-30, "Param must be not null.");
            }
            reportEvent(event, requestType, -30);
            check = false;
        } else if (context instanceof Activity && ((Activity) context).isFinishing()) {
            AdLog.logError("GAD_Open", "Activity is finish.");
            if (listener != null) {
                listener.onAdError(-30, "Param must be not null.");
            }
            reportEvent(event, requestType, -30);
            check = false;
        } else if (Looper.getMainLooper() != Looper.myLooper()) {
            AdLog.logError("GAD_Open", "You must call it in main thread.");
            if (listener != null) {
                listener.onAdError(-20, "Must be called on the main UI thread!");
            }
            reportEvent(event, requestType, -20);
            check = false;
        }
        return check;
    }

    // requestType is 1 for a load request and 2 for a show request; code -1 means no error.
    private void reportEvent(AdEvents.AdEventBase event, int requestType, int code) {
        if (code == -1) {
            if (requestType == 1) {
                event.loadRequest().report();
            }
            if (requestType == 2) {
                event.showRequest().report();
            }

        } else {
            if (requestType == 1) {
                event.loadRequestFail(code).report();
            }
            if (requestType == 2) {
                event.showRequestFail(code).report();
            }
        }
    }

    public void loadAd(Context context, OnOpenAppLoadListener loadListener) {
        AdLog.logDebug("GAD_Open", "User request to load open ad .");
        // A null listener keeps the previously registered one, so callbacks always go to the last
        // non-null listener passed in.
        if (loadListener != null) {
            this.loadListener = loadListener;
        }
        if (!validateRequest(context, this.loadListener, 1)) {
            return;
        }
        AdEventReporter.track(110, "appOpen");
        adManager.startLoading(context);
    }

    public void showAd(Activity context, OnOpenAppShowListener showListener) {
        if (showListener != null) {
            this.showListener = showListener;
        }
        if (!validateRequest(context, this.showListener, 2)) {
            return;
        }
        AdEventReporter.track(210, "appOpen");
        adManager.showAd(context);
    }

    /**
     * Each notify method drops the callback silently when no listener is registered.
     */
    public void notifyLoadError(int code, String message) {
        if (loadListener != null) {
            loadListener.onAdError(code, message);
        }
    }

    public void notifyAdLoaded() {
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
    }

    public void notifyShowError(int code, String message) {
        if (showListener != null) {
            showListener.onAdError(code, message);
        }
    }

    public void notifyAdShowed() {
        if (showListener != null) {
            showListener.onAdShowed();
        }
    }

    public void notifyAdClicked() {
        if (showListener != null) {
            showListener.onAdClicked();
        }
    }

    public void notifyAdDismissed() {
        if (showListener != null) {
            showListener.onAdDismissed();
        }
    }

    /**
     * Both listeners are cleared, so callbacks the stopped manager may still send are dropped.
     */
    public void destroy() {
        if (adManager != null) {
            adManager.stop();
        }
        loadListener = null;
        showListener = null;
    }
}
