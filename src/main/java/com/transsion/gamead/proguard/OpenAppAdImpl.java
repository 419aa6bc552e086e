/*
 * Drives splash (app open) ads through TSplashAd for BaseOpenAdManager and reports every outcome
 * to OpenAppAdController and the adRequest reporter. loadAd refuses a second request while
 * isLoading is set, and answers from cache when the current splash still holds an ad. Otherwise it
 * replaces the splash and attaches a new TAdListener and skip listener before loading. The
 * callbacks clear isLoading and set isStopped to true on success and to false on error. On either
 * close overload and on a skip click they call loadAd again with initialLoadType. showAd shows
 * only when a splash with an ad exists, and stop destroys the splash and reports a cancel if a
 * load was pending.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdNativeInfo;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.OnSkipListener;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TSplashAd;
import com.hisavana.mediation.ad.TSplashView;
import com.transsion.gamead.impl.BaseOpenAdManager;

/**
 * <正式使用的开屏广告管理类，hs实现>
 *
 */
public final class OpenAppAdImpl extends BaseOpenAdManager {

    public OpenAppAdImpl(String placementId) {
        super(placementId);
    }

    /**
     * Null until the first real load and again after stop; isAdReady and showAd both treat null as
     * no ad.
     */
    private TSplashAd splashAd;

    @Override
    public void loadAd(int loadType) {

        AdEventReporter.report(130,"appOpen");

        // A pending load takes priority: the caller gets -50 and no second TSplashAd is created.
        if(isLoading){
            AdLog.logDebug("GAD_Open", "The open ad is loading,please wait for result by topOn .");
            OpenAppAdController.getInstance().notifyLoadError(-50,
                    "Ad is loading.");
            adRequest.error(-50).send();
            new AdEvents.ReportEvent().report(121,"appOpen");
            return;
        }

        // An unshown ad counts as a successful load: the controller is told the ad is loaded and
        // the request is reported as cached, with no new SDK request.
        if(splashAd != null && splashAd.hasAd()){
            AdLog.logDebug("GAD_Open", "There is an unused ad or one is already loading by hs.");
            OpenAppAdController.getInstance().notifyAdLoaded();
            adRequest.cached().send();
            new AdEvents.ReportEvent().report(122,"appOpen");
            return;
        }

        // A missing context ends the attempt: -30 is reported and stop tears the manager down.
        if(appContext == null){
            adRequest.error(-30).send();
            new AdEvents.ReportEvent().report(131,"appOpen");
            isLoading = false;
            OpenAppAdController.getInstance()
                    .notifyLoadError(-30, "Can not get context,maybe open app ad is on destroy by hs.");
            AdLog.logError("GAD_Open", "Can not get context,maybe open app ad is on destroy by hs.");
            stop();
            return;
        }

        AdEventReporter.report(132,"appOpen");

        // Set before the request goes out, so overlapping loadAd calls take the -50 branch until
        // onLoad or onError clears it.
        isLoading = true;

        // A new TSplashAd is created for each load, using the placementId given to the
        // constructor; the previous one is destroyed first.
        if(splashAd != null) {
            splashAd.destroy();
        }
        splashAd = new TSplashAd(appContext,placementId);

        TAdRequestBody body = new TAdRequestBody.AdRequestBodyBuild().setAdListener(
                new TAdListener() {
                    @Override
                    public void onError(TAdErrorCode errorCode) {
                        // The defaults, -100 and an empty message, cover a null error code from
                        // the SDK.
                        int code = -100;
                        String msg = "";
                        if(errorCode != null){
                            code = errorCode.getErrorCode();
                            msg = errorCode.getErrorMessage();
                        }
                        isLoading = false;
                        AdLog.logError(
                                "GAD_Open",
                                "Hs open ad error , the error code = " + code + ",error message = " + msg);
                        adRequest.fail(code,msg,loadType).send();
                        // isStopped false marks the failure; with a network connection
                        // handleLoadFailure runs the base retry logic, and offline the controller
                        // gets the error directly.
                        isStopped = false;
                        if(NetworkChecker.getInstance().isConnected()){
                            handleLoadFailure(code, msg);
                        }else{
                            OpenAppAdController.getInstance().notifyLoadError(code,msg);
                        }
                    }

                    @Override
                    public void onLoad() {
                        isLoading = false;
                        AdLog.logVerbose("GAD_Open","Load open ad by hs is successful.");
                        adRequest.success(loadType).send();
                        OpenAppAdController.getInstance().notifyAdLoaded();
                        isStopped = true; //successful
                    }

                    @Override
                    public void onShow(int sourseCode) {
                        AdLog.logVerbose("GAD_Open","Show open ad by hs. The ad source = " + sourseCode);
                        OpenAppAdController.getInstance().notifyAdShowed();
                        adRequest.shown("" + sourseCode).send();
                    }

                    @Override
                    public void onClosed(int sourseCode) {
                        AdLog.logVerbose("GAD_Open","Close hs open ad.");
                        adRequest.close().send();
                        OpenAppAdController.getInstance().notifyAdDismissed();
                        // Each close at once starts loading the next splash, using initialLoadType
                        // rather than the loadType of the request that produced this ad.
                        loadAd(initialLoadType);
                    }

                    @Override
                    public void onClicked(int sourseCode) {
                        OpenAppAdController.getInstance().notifyAdClicked();
                        AdLog.logVerbose("GAD_Open","Click hs open ad.");
                        adRequest.click().send();
                    }

                    // Close overload that takes native info; it dismisses, reports and reloads
                    // like onClosed(int), with the controller notified before the report.
                    @Override
                    public void onClosed(@Nullable TAdNativeInfo tAdNativeInfo) {
                        AdLog.logVerbose("GAD_Open","Close hs open ad.");
                        OpenAppAdController.getInstance().notifyAdDismissed();
                        adRequest.close().send();
                        loadAd(initialLoadType);
                    }


                    @Override
                    public void onShowError(@Nullable TAdErrorCode errorCode) {
                        super.onShowError(errorCode);
                        // A null error code is ignored, so the controller learns only of show
                        // failures that carry a code.
                        if(errorCode != null) {
                            AdLog.logError("GAD_Open",
                                    "Hs open ad on show error , the error code = " + errorCode.getErrorCode() + ",error message = " + errorCode.getErrorMessage());
                            adRequest.showFailed(false, errorCode.getErrorCode()).send();
                            OpenAppAdController.getInstance().notifyShowError(errorCode.getErrorCode(), errorCode.getErrorMessage());
                        }
                    }


                }
        ).build();

        splashAd.setRequestBody(body);

        splashAd.setOnSkipListener(
                new OnSkipListener() {
                    @Override
                    public void onClick() {
                        OpenAppAdController.getInstance().notifyAdDismissed();
                        loadAd(initialLoadType);
                        AdLog.logVerbose("GAD_Open","The skip button is clicked on the open ad.");
                    }

                    @Override
                    public void onTimeReach() {
                        OpenAppAdController.getInstance().notifyAdDismissed();
                        AdLog.logVerbose("GAD_Open","The countdown to the open ad is complete.");
                    }
                }
        );

        // The start event is sent after both listeners are attached and just before the SDK load
        // call.
        adRequest.start(loadType).send();

        AdLog.logDebug("GAD_Open","Call load open ad by hs, the ad unit = " + placementId);

        splashAd.loadAd();
    }

    @Override
    public boolean isAdReady() {
        // Readiness depends only on the SDK's hasAd; isLoading is not checked, unlike in the
        // interstitial's isAdLoaded.
        return splashAd != null && splashAd.hasAd();
    }

    @Override
    public void stop() {
        if(splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        // A cancel is reported only when a load is pending, and the base stop runs last.
        if(isLoading){
            AdLog.logDebug("GAD_Open","Cancel loading open ad by hs.");
            adRequest.cancel().send();
        }
        AdLog.logDebug("GAD_Open","On open app ad was destroy by hs.");
        super.stop();
    }

    @Override
    public void showAd(Activity activity) {

        AdEventReporter.report(220,"appOpen");

        if(splashAd != null) {

            if(splashAd.hasAd()){

                new AdEvents.ReportEvent().report(223,"appOpen");
                // A new TSplashView is built on the given activity for each show and passed to
                // showAd as the place to display the ad.
                TSplashView splashView = new TSplashView(activity);
                OpenAppAdController.getInstance();
                new AdEvents.ReportEvent().report(225,"appOpen");
                splashAd.showAd(splashView);
                adRequest.show().send();
                AdLog.logDebug("GAD_Open", "Request call show open ad by hs.");


            } else {
                AdLog.logDebug("GAD_Open", "The app open ad is not ready yet.");
                // Two not-ready cases are told apart: -100 when a splash exists but holds no ad,
                // and -110 when no load has created one or stop has cleared it.
                OpenAppAdController.getInstance().notifyShowError(-100, "The app open ad is not ready yet.");
                adRequest.notReady(-100).send();
            }
        } else {
            AdLog.logDebug("GAD_Open", "You should call load function first by hs.");
            OpenAppAdController.getInstance().notifyShowError(-110,"You should call load function first.");
            adRequest.notReady(-110).send();
        }
    }
}
