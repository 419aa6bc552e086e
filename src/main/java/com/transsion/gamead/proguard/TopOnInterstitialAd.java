/*
 * Loads and shows interstitial ads through the TopOn SDK for the BaseInterstitial flow.
 * startLoading builds an InterstitialListener holding the caller's load listener, and doLoad
 * creates an ATInterstitial wired to that listener and starts the load. The SDK callbacks then
 * report events, update the inherited loading flag and notify the load or show listener. showAd
 * hands the show listener to the same InterstitialListener before showing, and releaseAd detaches
 * the listener and drops both references. The static AdConfigHelper.isAutoReload flag is set only
 * around the reload that a closed ad triggers.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdManager;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseInterstitial;

public final class TopOnInterstitialAd extends BaseInterstitial {
    /**
     * Replaced by each startLoading call and reused by every ATInterstitial that doLoad creates
     * until releaseAd clears it.
     */
    private InterstitialListener listener;
    private ATInterstitial interstitial;
    private GameAdLoadListener loadListener;

    @Override
    protected final void doLoad() {
        AdEventReporter.report(130, "interstitial");
        // With no context no SDK ad is created: the abort is reported as -30, the load listener
        // gets the failure and the instance is destroyed.
        if (context == null) {
            reporter.loadAbort(-30).send();
            new AdEvents.ReportEvent().report(131, "interstitial");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-30, "Can not get context,maybe interstitial is on destroy by top on.");
            }
            loading = false;
            AdLog.logError("GAD_Interstitial", "Can not get context,maybe interstitial is on destroy by top on.");
            destroy();
        } else {
            AdEventReporter.report(132, "interstitial");
            loading = true;
            String unitId = AdInitializer.get().interstitialUnitId;
            AdLog.logDebug("GAD_Interstitial", "Call load interstitial ad by top on , the ad unit = " + unitId);
            // The SDK object is built from the application context and the unit id from
            // AdInitializer; listener is whatever startLoading stored, so startLoading must run
            // first for the callbacks below to reach this class.
            interstitial = new ATInterstitial(context.getApplicationContext(), unitId);
            interstitial.setAdListener(listener);
            interstitial.load();
            reporter.loadStart(loadType).send();
            // Cleared on every fresh load, so the flag set by onInterstitialAdClose stays true
            // only until the next doLoad runs.
            AdConfigHelper.isAutoReload = false;
        }
    }

    private final class InterstitialListener implements ATInterstitialListener {
        private GameAdLoadListener loadListener;
        private GameAdShowListener showListener;

        public final void setLoadListener(GameAdLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        public final void setShowListener(final GameAdShowListener showListener) {
            this.showListener = showListener;
        }

        @Override
        public final void onInterstitialAdClicked(ATAdInfo adInfo) {
            AdLog.logDebug("GAD_Interstitial", "On interstitial ad clicked by top on.");
            reporter.click().send();
            if (showListener != null) {
                showListener.onClick();
            }
        }

        @Override
        public final void onInterstitialAdClose(ATAdInfo adInfo) {
            AdLog.logDebug("GAD_Interstitial", "On interstitial ad close by top on.");
            reporter.close().send();
            if (showListener != null) {
                showListener.onClose();
            }
            if (AdConfigHelper.canInterstitialPreload()) {
                AdLog.logDebug("GAD_Interstitial", "Auto load interstitial ad while ad close by top on.");
                // Under the listener's lock, the load type is reset to firstLoadType and the
                // reload flag set before AdHelper is asked to load again with the AdManager's
                // shared load listener.
                synchronized (this) {
                    loadType = firstLoadType;
                    AdConfigHelper.isAutoReload = true;
                    AdHelper.loadInterstitial(context, AdManager.getInstance().getLoadListener());
                }
            }
        }

        @Override
        public final void onInterstitialAdLoadFail(AdError adError) {
            int errorCode = -100;
            String errorMessage = "";
            if (adError != null) {
                try {
                    // Codes arrive as strings: "3001" becomes 3001, while a non-numeric code
                    // throws before the description is read, leaving -100 and an empty message.
                    errorCode = Integer.parseInt(adError.getCode());
                    errorMessage = adError.getDesc();
                } catch (final Exception e) {
                    AdLog.logError("GAD_Interstitial", "Can not get error code from adError,use default error code -100.");
                }
            }
            AdLog.logError("GAD_Interstitial", "On interstitial ad error by top on, the code = " + errorCode + ",the message = " + errorMessage);
            reporter.loadFail(errorCode, errorMessage, loadType).send();
            loading = false;
            // Without a context no retry is tried; with one, a connected network hands the failure
            // to the inherited loadFailed retry logic and an offline one reports it to the load
            // listener at once.
            if (context == null) {
                AdLog.logDebug("GAD_Interstitial", "Can not get context,maybe reward is on destroy by top on. Stop to retry.");
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(errorCode, errorMessage);
                }
                destroy();
            } else {
                destroyed = false;
                if (NetworkChecker.getInstance().isConnected()) {
                    loadFailed(errorCode, errorMessage, loadListener);
                } else {
                    if (loadListener != null) {
                        loadListener.onAdFailedToLoad(errorCode, errorMessage);
                    }
                }
            }
        }

        @Override
        public final void onInterstitialAdLoaded() {
            AdLog.logDebug("GAD_Interstitial", "On interstitial ad loaded successful by top on.");
            if (context == null) {
                AdLog.logError("GAD_Interstitial", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
                destroy();
            } else {
                // On success the inherited destroyed flag is set and reset() is called before the
                // success report and the load listener's onAdLoaded.
                destroyed = true;
                reset();
                reporter.loadSuccess(loadType).send();
                loading = false;
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
            }
        }

        @Override
        public final void onInterstitialAdShow(ATAdInfo adInfo) {
            AdLog.logVerbose("GAD_Interstitial", "On interstitial ad show by top on.");
            reporter.showResult(true, adInfo.getNetworkFirmId()).send();
            if (showListener != null) {
                showListener.onShow();
            }
        }

        @Override
        public final void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
            AdLog.logDebug("GAD_Interstitial", "On interstitial video ad end loaded by top on.");
        }

        @Override
        public final void onInterstitialAdVideoError(AdError adError) {
            if (adError != null) {
                AdLog.logDebug("GAD_Interstitial", "On interstitial video ad error by top on. The error code = " + adError.getCode() + ", the message = " + adError.getDesc());
                // Show failures default to -1, unlike load failures which default to -100; with a
                // null adError nothing is reported, but the ad reference is still cleared below,
                // so isAdLoaded then returns false.
                int errorCode = -1;
                try {
                    errorCode = Integer.parseInt(adError.getCode());
                } catch (Exception e) {
                    AdLog.logError("GAD_Interstitial", "Parse error code to int error by top on.");
                }
                reporter.showResult(false, errorCode).send();
                if (showListener != null) {
                    showListener.onShowFailed(errorCode, adError.getDesc());
                }
            }
            interstitial = null;
        }

        @Override
        public final void onInterstitialAdVideoStart(ATAdInfo adInfo) {
            AdLog.logDebug("GAD_Interstitial", "On interstitial video ad start by top on.");
        }
    }

    @Override
    protected final void showAd(final Activity activity,
                                final GameAdShowListener listener) {
        new AdEvents.ReportEvent().report(225, "interstitial");
        AdLog.logDebug("GAD_Interstitial", "Call show interstitial ad by top on, the ad unit = " + AdInitializer.get().interstitialUnitId);
        // The show listener goes onto the current InterstitialListener so click, show, close and
        // show-failure callbacks reach it; interstitial must be non-null, which a completed doLoad
        // provides.
        if (this.listener != null) {
            this.listener.setShowListener(listener);
        }
        interstitial.show(activity);
        reporter.showCalled().send();
    }

    @Override
    protected final void releaseAd() {
        if (interstitial != null) {
            // The listener is detached from the SDK object before both references are dropped; a
            // cancel is reported only while loading is still true.
            interstitial.setAdListener(null);
        }
        if (loading) {
            AdLog.logDebug("GAD_Interstitial", "Cancel loading interstitial by topOn.");
            reporter.loadCancel().send();
        }
        listener = null;
        interstitial = null;
        AdLog.logDebug("GAD_Interstitial", "Interstitial was destroy by top on.");
    }

    @Override
    protected final void startLoading(GameAdLoadListener listener) {
        loadListener = listener;
        this.listener = new InterstitialListener();
        this.listener.setLoadListener(listener);
    }

    @Override
    protected final boolean isAdLoaded() {
        // Ready only when an SDK object exists and the SDK says its ad is ready, which is false
        // after a video error has cleared interstitial.
        return interstitial != null && interstitial.isAdReady();
    }

    @Override
    protected final void notifyLoadFailed(int errCode, String msg, GameAdLoadListener listener) {
        // Logs the retry stop and forwards the failure only when a listener is given; with null
        // nothing is logged.
        if (listener != null) {
            AdLog.logError("GAD_Interstitial", "Retry much times! Stop to retry.");
            listener.onAdFailedToLoad(errCode, msg);
        }
    }
}
