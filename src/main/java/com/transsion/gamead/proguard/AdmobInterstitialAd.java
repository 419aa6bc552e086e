/*
 * Loads and shows an AdMob interstitial on top of a base class that keeps the context, loading
 * flag and reporter. startLoading stores the caller's listener, and doLoad then starts
 * InterstitialAd.load with a new InterstitialLoadCallback. On success, the callback stores the ad
 * and attaches a paid-event listener; on failure, it retries through the base class's loadFailed
 * only when the network is connected. showAd sets a full-screen callback and shows the stored ad.
 * When the ad is dismissed, the callback clears it and may load the next one. responseId and
 * adSourceId are read when the ad is shown and sent with the show report.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdManager;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseInterstitial;

public final class AdmobInterstitialAd extends BaseInterstitial {
    /**
     * Set by startLoading, passed on to loadFailed on retry, and cleared by releaseAd.
     */
    private GameAdLoadListener loadListener;
    private InterstitialAd interstitialAd;
    private InterstitialLoadCallback loadCallback;

    /**
     * Handles the result of a single load and updates interstitialAd and the loading flag before
     * notifying anyone.
     */
    private final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        @Override
        public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            AdLog.logError("GAD_Interstitial", "On interstitial ad error by admob, the code = "
                + loadAdError.getCode() + ",the message = " + loadAdError.getMessage());
            reporter.loadFail(loadAdError.getCode(), loadAdError.getMessage(), loadType).send();
            // Clearing the ad and the flag first makes isAdLoaded false and lets a new load start,
            // whichever branch follows.
            interstitialAd = null;
            loading = false;
            // With no context left, there is no retry: the listener gets the SDK error and the ad
            // object is destroyed.
            if (context == null) {
                AdLog.logDebug("GAD_Interstitial", "Can not get context,maybe reward is on destroy by admob. Stop to retry.");
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                }
                destroy();
            } else {
                destroyed = false;
                // Retry only when the network check allows it.
                if (NetworkChecker.getInstance().isConnected()) {
                    loadFailed(loadAdError.getCode(), loadAdError.getMessage(), loadListener);
                } else {
                    if (loadListener != null) {
                        loadListener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                    }
                }
            }
        }

        @Override
        public final void onAdLoaded(@NonNull InterstitialAd ad) {
            super.onAdLoaded(ad);
            AdLog.logDebug("GAD_Interstitial", "On internal ad was loaded by admob.");
            // A load that completes after the context is gone is discarded without telling
            // loadListener.
            if (context == null) {
                AdLog.logError("GAD_Interstitial", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
                AdmobInterstitialAd.this.destroy();
            } else {
                if (ad != null) {
                    // The paid listener is attached before the ad is stored, so revenue from its
                    // first show is captured.
                    ad.setOnPaidEventListener(new InterstitialPaidEventListener(AdmobInterstitialAd.this));
                }
                destroyed = true;
                reset();
                reporter.loadSuccess(loadType).send();
                loading = false;
                // The flag is cleared and the ad stored before onAdLoaded, so a listener that
                // checks isAdLoaded inside the callback sees true.
                interstitialAd = ad;
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
            }
        }
    }

    @Override
    protected final void doLoad() {
        EventTracker.track(130, "interstitial");
        loading = true;
        // This local copy is used only in the log; the load call reads the unit id again.
        String adUnitId = AdInitializer.get().interstitialUnitId;
        AdRequest request = new AdRequest.Builder().build();
        // A missing context is reported as -30 and ends in destroy, without calling the SDK.
        if (context == null) {
            reporter.loadError(-30).send();
            new AdEvents.ReportEvent().track(131,"interstitial");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-30, "Can not get context,maybe interstitial is on destroy by admob.");
            }
            loading = false;
            AdLog.logError("GAD_Interstitial", "Can not get context,maybe interstitial is on destroy by admob.");
            destroy();
        } else {
            new AdEvents.ReportEvent().track(132,"interstitial");
            AdLog.logDebug("GAD_Interstitial",
                "Call load interstitial ad by admob , the ad unit = " + adUnitId);
            // A new callback for each load; the field keeps a reference until releaseAd clears it.
            loadCallback = new InterstitialLoadCallback();
            reporter.request(loadType).send();
            // The application context is passed, so the pending load does not hold onto an
            // activity.
            InterstitialAd.load(context.getApplicationContext(),
                AdInitializer.get().interstitialUnitId, request, loadCallback);
        }
    }

    @Override
    protected final void releaseAd() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
        // A cancel is reported only while a load is in flight; this method does not reset the
        // flag.
        if (loading) {
            AdLog.logDebug("GAD_Interstitial", "Cancel loading internal by admob.");
            reporter.cancel().send();
        }

        loadListener = null;
        loadCallback = null;
        AdLog.logDebug("GAD_Interstitial", "On internal ad was destroy by admob.");
    }

    @Override
    protected final boolean isAdLoaded() {
        // Loaded means an ad is stored; dismissal, a failed show and a failed load all clear it.
        return interstitialAd != null;
    }

    @Override
    protected final void notifyLoadFailed(int code, String msg, GameAdLoadListener loadListener) {
        // With a null listener, this does nothing, not even the log.
        if (loadListener != null) {
            AdLog.logError("GAD_Interstitial", "Retry much times! Stop to retry.");
            loadListener.onAdFailedToLoad(code, msg);
        }
    }

    @Override
    protected final void startLoading(GameAdLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    protected final void showAd(final Activity context, final GameAdShowListener listener) {
        new AdEvents.ReportEvent().track(225,"interstitial");
        AdLog.logDebug("GAD_Interstitial",
            "User request show interstitial ad by admob.");
        // Replaces the shared context with the activity's application context; the reload after
        // dismissal uses this value.
        this.context = context.getApplicationContext();
        // interstitialAd must be non-null here; the callback is attached before show so the first
        // events reach it.
        interstitialAd.setFullScreenContentCallback(
            new FullScreenContentCallback() {
                @Override
                public final void onAdClicked() {
                    super.onAdClicked();
                    AdLog.logDebug("GAD_Interstitial", "On interstitial ad clicked by admob.");
                    reporter.click().send();
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public final void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    AdLog.logDebug("GAD_Interstitial", "On close interstitial ad by admob.");
                    reporter.close().send();
                    // Clearing the ad on dismissal makes isAdLoaded false before the listener and
                    // any reload run.
                    interstitialAd = null;
                    if (listener != null) {
                        listener.onClose();
                    }
                    if (AdConfigHelper.canInterstitialPreload()) {
                        AdLog.logDebug("GAD_Interstitial", "Auto load interstitial ad while ad close by admob.");
                        // This lock is the anonymous callback object, not the ad; isAutoReload is
                        // set before loadInterstitial reads the shared state.
                        synchronized (this) {
                            AdConfigHelper.isAutoReload = true;
                            AdHelper.loadInterstitial(context, AdManager.getInstance().getLoadListener());
                        }
                    }
                }

                @Override
                public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    AdLog.logDebug("GAD_Interstitial",
                        "On interstitial ad show failed by admob. The error code = " + adError.getCode() + ",error message = " + adError.getMessage());
                    reporter.showResult(false, adError.getCode()).send();
                    // A failed show also drops the ad but starts no reload here.
                    interstitialAd = null;
                    if (listener != null) {
                        listener.onShowFailed(adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public final void onAdImpression() {
                    super.onAdImpression();
                    AdLog.logDebug("GAD_Interstitial", "On interstitial ad was impression by admob.");
                    if (listener != null) {
                        listener.onAdImpression();
                    }
                }

                @Override
                public final void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    AdLog.logDebug("GAD_Interstitial", "On interstitial ad was show by admob.");
                    // If the ad was already cleared, the previous responseId and adSourceId are
                    // reported; adSourceId is not reset when adapter info is missing.
                    if (interstitialAd != null) {
                        ResponseInfo responseInfo = interstitialAd.getResponseInfo();
                        AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                        responseId = responseInfo.getResponseId();
                        if (adapterResponseInfo != null) {
                            adSourceId = adapterResponseInfo.getAdSourceId();
                        }
                    }
                    reporter.show(adSourceId, responseId).send();
                    if (listener != null) {
                        listener.onShow();
                    }
                }
            });
        // The show request is reported before show(), so it comes before any callback from this
        // show.
        reporter.showRequest().send();
        interstitialAd.show(context);
    }

    /**
     * Package-private, defaulting to "" and "-1" until the first show fills them.
     */
    String responseId = "";
    String adSourceId = "-1";
}
