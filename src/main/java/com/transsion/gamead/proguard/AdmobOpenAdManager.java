/*
 * Loads and shows an AdMob app-open ad for one placement, using state inherited from
 * BaseOpenAdManager (isLoading, isStopped, appContext, adRequest, initialLoadType). loadAd rejects
 * a call while a load is in flight, reuses a cached ad younger than four hours, and otherwise
 * calls AppOpenAd.load. Every outcome goes to the OpenAppAdController singleton and is logged
 * through adRequest events. showAd checks the cached ad and attaches a full-screen callback. A
 * dismissal consumes the ad and starts the next load. responseId and adSourceId are filled in when
 * the ad is shown.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.transsion.gamead.impl.BaseOpenAdManager;

import java.util.Date;

public final class AdmobOpenAdManager extends BaseOpenAdManager {
    private AppOpenAd appOpenAd;
    private long loadTimeMillis;
    String responseId;
    String adSourceId;

    public AdmobOpenAdManager(@NonNull String placementId) {
        super(placementId);
        this.appOpenAd = null;
        this.loadTimeMillis = 0;
        // These defaults are what showSuccess reports when the show-time response info does not
        // replace them.
        this.responseId = "";
        this.adSourceId = "-1";
    }

    @Override
    public void loadAd(final int loadType) {
        AdEventReporter.track(130, "appOpen");
        // A second load is not queued: it fails with -50, and the pending load's callback still
        // delivers its own result.
        if (isLoading) {
            AdLog.logDebug("GAD_Open", "The open ad is loading,please wait for result by admob .");
            OpenAppAdController.getInstance().notifyLoadError(-50, "Ad is loading.");
            adRequest.loadRequestFail(-50).report();
            new AdEvents.ReportEvent().send(121, "appOpen");
            return;
        }
        // A fresh cached ad is reported as loaded at once, with no new network request.
        if (isAdAvailable()) {
            AdLog.logDebug("GAD_Open", "There is an unused ad or one open ad is already loading by admob.");
            adRequest.loadCached().report();
            OpenAppAdController.getInstance().notifyAdLoaded();
            new AdEvents.ReportEvent().send(122, "appOpen");
            return;
        }
        if (appContext == null) {
            adRequest.loadRequestFail(-30).report();
            new AdEvents.ReportEvent().send(131, "appOpen");
            // isLoading is cleared before stop(), so stop() does not also report a load cancel.
            isLoading = false;
            OpenAppAdController.getInstance().notifyLoadError(-30, "Can not get context,maybe open app ad is on destroy by admob.");
            AdLog.logError("GAD_Open", "Can not get context,maybe open app ad is on destroy by admob.");
            stop();
            return;
        }
        AdEventReporter.track(132, "appOpen");
        // Set before the asynchronous load so that re-entrant calls hit the -50 guard above.
        isLoading = true;
        AdRequest request = new AdRequest.Builder().build();
        adRequest.loadStart(loadType).report();
        AdLog.logDebug("GAD_Open", "Call load open ad by admob, the ad unit = " + placementId);
        AppOpenAd.load(appContext, placementId, request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                isLoading = false;
                // This timestamp is what isAdAvailable uses to expire the ad.
                loadTimeMillis = new java.util.Date().getTime();
                AdLog.logDebug("GAD_Open", "On app open ad load successful by admob.");
                adRequest.loadSuccess(loadType).report();
                if (ad != null) {
                    ad.setOnPaidEventListener(new AdmobPaidListener(AdmobOpenAdManager.this));
                }
                OpenAppAdController.getInstance().notifyAdLoaded();
                isStopped = true;
                resetRetryState();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                isLoading = false;
                adRequest.loadFail(loadAdError.getCode(), loadAdError.getMessage(),loadType).report();
                AdLog.logError("GAD_Open", "On app open ad load fail by admob, the error code = " + loadAdError.getCode() + ", error message = " + loadAdError.getMessage());
                isStopped = false;
                // Retrying is handed to handleLoadFailure only when the network is up; offline
                // failures go straight to the load listener.
                if (NetworkChecker.getInstance().isAvailable()) {
                    handleLoadFailure(loadAdError.getCode(), loadAdError.getMessage());
                } else {
                    OpenAppAdController.getInstance().notifyLoadError(loadAdError.getCode(), loadAdError.getMessage());
                }
            }
        });
    }

    // A loaded ad stays usable for four hours.
    private boolean isAdAvailable() {
        // The limit is 4 × 3,600,000 = 14,400,000 ms. An ad loaded at t = 0 is usable up to t =
        // 14,399,999 ms; after that it is treated as expired even though appOpenAd is still
        // non-null.
        return (appOpenAd != null) && ((new Date().getTime() - loadTimeMillis) < 4 * 3600000);
    }

    @Override
    public void stop() {
        // Drops the cached ad first; a cancel event is reported only if a load was still in
        // flight.
        appOpenAd = null;
        if (isLoading) {
            AdLog.logDebug("GAD_Open", "Cancel loading open ad by admob.");
            adRequest.loadCancel().report();
        }
        AdLog.logDebug("GAD_Open", "On open app ad was destroy by admob.");
        super.stop();
    }

    @Override
    public boolean isAdReady() {
        // Unlike isAdAvailable this ignores the four-hour age, so it can return true for an
        // expired ad that showAd then rejects with -100.
        return appOpenAd != null;
    }

    @Override
    public void showAd(@NonNull Activity activity) {

        AdEventReporter.track(220, "appOpen");
        // -110 means no ad is held (never loaded, or already consumed); -100 below means the held
        // ad has expired.
        if (appOpenAd == null) {
            AdLog.logDebug("GAD_Open", "You should call load function first by admob.");
            OpenAppAdController.getInstance().notifyShowError(-110, "You should call load function first.");
            adRequest.showRequestFail(-110).report();
            return;
        } else if (!isAdAvailable()) {
            AdLog.logDebug("GAD_Open", "The app open ad is not ready yet.");
            OpenAppAdController.getInstance().notifyShowError(-100,"The app open ad is not ready yet.");
            adRequest.showRequestFail(-100).report();
            return;
        }
        new AdEvents.ReportEvent().send(223, "appOpen");
        AdLog.logDebug("GAD_Open", "Will show ad.");
        // The callback is attached before show() so that every full-screen event from this show
        // reaches it.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Each ad can be shown only once, so it is cleared and a replacement load starts
                // with the initial load type.
                appOpenAd = null;
                AdLog.logDebug("GAD_Open", "On open ad dismiss by admob.");
                loadAd(initialLoadType);
                OpenAppAdController.getInstance().notifyAdDismissed();
                adRequest.dismiss().report();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // A failed show also consumes the ad but starts no reload.
                appOpenAd = null;
                AdLog.logError("GAD_Open",
                        "Fail to show open ad by admob, the code = " + adError.getCode() + ",the message = " + adError.getMessage());
                OpenAppAdController.getInstance().notifyShowError(adError.getCode(), adError.getMessage());
                adRequest.showFail(false, adError.getCode()).report();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AdLog.logDebug("GAD_Open", "Open ad is shown by admob.");
                OpenAppAdController.getInstance().notifyAdShowed();
                // responseId is reset on every show, but adSourceId keeps its previous value when
                // the response has no loaded adapter info.
                responseId = "";
                if (appOpenAd != null) {
                    ResponseInfo responseInfo = appOpenAd.getResponseInfo();
                    responseId = responseInfo.getResponseId();
                    AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                    if (adapterResponseInfo != null) {
                        adSourceId = adapterResponseInfo.getAdSourceId();
                    }
                }
                adRequest.showSuccess(adSourceId,responseId).report();
            }

            @Override
            public void onAdClicked() {
                AdLog.logDebug("GAD_Open", "Open ad is clicked by admob.");
                OpenAppAdController.getInstance().notifyAdClicked();
                adRequest.click().report();
            }
        });
        appOpenAd.show(activity);
        new AdEvents.ReportEvent().send(225, "appOpen");
        adRequest.showStart().report();
    }
}
