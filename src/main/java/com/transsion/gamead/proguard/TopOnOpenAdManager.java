/*
 * Loads and shows a TopOn splash ad as the app-open ad for one placement id. loadAd guards against
 * a load already running, an unused ready ad and a missing context, then builds an ATSplashAd. Its
 * anonymous listener reports each event to adRequest and OpenAppAdController and updates the
 * inherited isLoading and isStopped flags. showAd draws a ready ad into a new full-screen
 * container, and dismissing it removes the container and starts the next load. stop drops the ad
 * and reports a cancel if a load was running.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.transsion.gamead.impl.BaseOpenAdManager;

import java.util.HashMap;

public final class TopOnOpenAdManager extends BaseOpenAdManager {
    public TopOnOpenAdManager(final String placementId) {
        super(placementId);
    }

    private ATSplashAd splashAd;
    /**
     * The container the shown splash is drawn into; removed again on dismiss.
     */
    private FrameLayout rootView;

    @Override
    public final void loadAd(final int loadType) {
        AdEventReporter.report(130, "appOpen");
        // Checks run in order: a running load aborts with -50, a ready unused ad is reported as
        // loaded and skipped, and a missing context aborts with -30 and stops the manager.
        if (isLoading) {
            AdLog.logDebug("GAD_Open", "The open ad is loading,please wait for result by topOn .");
            OpenAppAdController.getInstance().notifyLoadError(-50, "Ad is loading.");
            adRequest.loadAbort(-50).send();
            return;
        }
        if (splashAd != null && splashAd.isAdReady()) {
            AdLog.logDebug("GAD_Open", "There is an unused ad or one is already loading by topOn.");
            OpenAppAdController.getInstance().notifyAdLoaded();
            new AdEvents.ReportEvent().report(122, "appOpen");
            adRequest.loadSkip().send();
            return;
        }
        if (appContext == null) {
            adRequest.loadAbort(-30).send();
            new AdEvents.ReportEvent().report(131, "appOpen");
            isLoading = false;
            OpenAppAdController.getInstance().notifyLoadError(-30, "Can not get context,maybe open app ad is on destroy by topOn.");
            AdLog.logError("GAD_Open", "Can not get context,maybe open app ad is on destroy by topOn.");
            stop();
        } else {
            AdEventReporter.report(132, "appOpen");
            isLoading = true;
            AdLog.logDebug("GAD_Open", "Create topon open ad, the ad unit = " + placementId);
            // Callbacks report with the loadType captured from this loadAd call, while the reload
            // on dismiss passes initialLoadType.
            splashAd = new ATSplashAd(appContext, placementId, new ATSplashAdListener() {
                @Override
                public final void onAdClick(ATAdInfo adInfo) {
                    AdLog.logDebug("GAD_Open", "Click open ad by TopOn.");
                    adRequest.click().send();
                }

                @Override
                public final void onAdDismiss(ATAdInfo adInfo, ATSplashAdExtraInfo extraInfo) {
                    AdLog.logDebug("GAD_Open", "Close open ad by TopOn.");
                    // The container is removed from whatever parent addContentView gave it and
                    // then forgotten, so each show starts with a fresh one.
                    if (rootView != null && rootView.getParent() != null) {
                        ((ViewGroup) rootView.getParent()).removeView(rootView);
                    }
                    rootView = null;
                    OpenAppAdController.getInstance().notifyAdDismissed();
                    adRequest.close().send();
                    // Each dismiss immediately starts the next load with initialLoadType rather
                    // than the type of the load that was just shown.
                    loadAd(initialLoadType);
                }

                @Override
                public final void onAdLoadTimeout() {
                    // A timeout only clears isLoading and notifies the controller; unlike
                    // onNoAdError it sends no adRequest report and starts no retry.
                    isLoading = false;
                    AdLog.logWarning("GAD_Open", "Load open ad time out by TopOn.");
                    OpenAppAdController.getInstance().notifyLoadError(-120, "Load open ad time out by TopOn.");
                }

                @Override
                public final void onAdLoaded(boolean isTimeOut) {
                    isLoading = false;
                    AdLog.logDebug("GAD_Open", "Loaded open ad by TopOn.");
                    OpenAppAdController.getInstance().notifyAdLoaded();
                    adRequest.loadSuccess(loadType).send();
                    // isStopped is set and the retry state reset only on success, while a failure
                    // clears isStopped before retrying.
                    isStopped = true;
                    resetRetryState();
                }

                @Override
                public final void onAdShow(ATAdInfo adInfo) {
                    AdLog.logDebug("GAD_Open", "Show open ad by TopOn.");
                    adRequest.showResult(true, adInfo.getNetworkFirmId()).send();
                    OpenAppAdController.getInstance().notifyAdShowed();
                }

                @Override
                public final void onNoAdError(AdError adError) {
                    int errorCode = -100;
                    String errorMessage = "";
                    if (adError != null) {
                        try {
                            // Same parsing as the other TopOn callbacks: "3001" gives 3001, while
                            // a non-numeric code keeps -100 and an empty message.
                            errorCode = Integer.parseInt(adError.getCode());
                            errorMessage = adError.getDesc();
                        } catch (final Exception e) {
                            AdLog.logError("GAD_Open", "Can not get error code from adError,use default error code -100.");
                        }
                    }
                    isLoading = false;
                    AdLog.logError("GAD_Open", "Load top on ad error, the code = " + errorCode + ",message = " + errorMessage);
                    adRequest.loadFail(errorCode, errorMessage, loadType).send();
                    isStopped = false;
                    // Only with a network connection is the failure passed to the inherited
                    // handleLoadFailure retry; offline it goes straight to the controller.
                    if (NetworkChecker.getInstance().isConnected()) {
                        handleLoadFailure(errorCode, errorMessage);
                    } else {
                        OpenAppAdController.getInstance().notifyLoadError(errorCode, errorMessage);
                    }
                }
            }, 5000, "{\"unit_id\":1333299,\"nw_firm_id\":2,\"adapter_class\":\"com.anythink.network.admob.AdmobATSplashAdapter\",\"content\":\"{\\\"orientation\\\":\\\"1\\\",\\\"unit_id\\\":\\\"ca-app-pub-3940256099942544\\\\\\/1033173712\\\",\\\"app_id\\\":\\\"ca-app-pub-0000000000000000~0000000000\\\"}\"}");
            splashAd.setLocalExtra(new HashMap<String, Object>());
            AdLog.logDebug("GAD_Open", "Call load open ad by topOn, the ad unit = " + placementId);
            adRequest.loadStart(loadType).send();
            splashAd.loadAd();
        }
    }

    @Override
    public final boolean isAdReady() {
        // Same readiness test that loadAd uses to skip loading.
        return splashAd != null && splashAd.isAdReady();
    }

    @Override
    public final void showAd(@NonNull final Activity activity) {
        AdEventReporter.report(220, "appOpen");
        // Three outcomes: no ad object reports -110, an ad not yet ready reports -100, and a ready
        // ad is shown.
        if (splashAd != null) {
            if (splashAd.isAdReady()) {
                new AdEvents.ReportEvent().report(223, "appOpen");
                // A new full-screen FrameLayout is added over the activity's content on each show,
                // and the splash is drawn into it; the dismiss removes it.
                rootView = new FrameLayout(activity);
                activity.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                AdLog.logDebug("GAD_Open", "Call show open ad by TopOn.");
                new AdEvents.ReportEvent().report(225, "appOpen");
                splashAd.show(activity, rootView);
                adRequest.showCalled().send();
            } else {
                AdLog.logDebug("GAD_Open", "The app open ad is not ready yet.");
                OpenAppAdController.getInstance().notifyShowError(-100, "The app open ad is not ready yet.");
                new AdEvents.ReportEvent().report(224, "appOpen");
                adRequest.showFail(-100).send();
            }
        } else {
            AdLog.logDebug("GAD_Open", "You should call load function first by topOn.");
            OpenAppAdController.getInstance().notifyShowError(-110, "You should call load function first.");
            new AdEvents.ReportEvent().report(224, "appOpen");
            adRequest.showFail(-110).send();
        }
    }

    @Override
    public final void stop() {
        // The ad reference is dropped before the cancel check, so isAdReady and showAd treat the
        // manager as unloaded; super.stop() runs last.
        splashAd = null;
        if (isLoading) {
            AdLog.logDebug("GAD_Open", "Cancel loading open ad by topOn.");
            adRequest.loadCancel().send();
        }
        super.stop();
        AdLog.logDebug("GAD_Open", "On open app ad was destroy by topOn.");
    }
}
