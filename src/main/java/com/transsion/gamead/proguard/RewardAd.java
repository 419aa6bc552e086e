/*
 * Loads and shows rewarded ads through the Google Mobile Ads SDK within the BaseReward lifecycle.
 * requestLoad starts a load with a fresh RewardLoadCallback. On success the callback stores the
 * RewardedAd, resets retry state and notifies the load listener. On failure it hands off to
 * handleLoadFailure when the network is up, or reports the failure straight away. showAd
 * dereferences rewardedAd without a check, so isReady must be true first; its content callback
 * relays show, impression, click, reward and close events, and after dismissal it may start the
 * next load. A null appContext at load time ends in destroy.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseReward;

public final class RewardAd extends BaseReward {

    private RewardedAd rewardedAd;
    private RewardLoadCallback loadCallback;
    private GameAdLoadListener loadListener;
    private GameAdRewardShowListener showListener;
    /**
     * Filled when an ad shows and package-visible for other classes. Nothing here resets them, so
     * they keep the last ad's values; if no adapter info is present, adSourceId keeps its previous
     * value.
     */
    String responseId = "";
    String adSourceId = "-1";

    @Override
    protected final void requestLoad() {
        AdEventReporter.report(130, "reward");
        // isLoading is raised before the context check so that both the failure path and the load
        // callback can clear it.
        isLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();

        // Without a context the load can't start. The failure is reported with code -30, the load
        // listener gets the same code, isLoading is cleared and destroy tears the ad down.
        if (appContext == null) {
            String msg = "Can not get context,maybe reward is on destroy by admob.";
            rewardRequest.requestFailed(-30).send();
            new AdEvents.ReportEvent().report(131, "reward");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-30, msg);
            }
            AdLog.logDebug("GAD_Reward", "Can not get context,maybe reward is on destroy.");
            isLoading = false;
            destroy();
            return;
        }
        new AdEvents.ReportEvent().report(132, "reward");
        AdLog.logDebug("GAD_Reward", "Call load reward ad by admob, the ad unit = " + AdInitializer.get().rewardUnitId);
        loadCallback = new RewardLoadCallback();
        // loadRequested is reported before the SDK call, using the current loadType. The load then
        // runs asynchronously and its result arrives in loadCallback.
        rewardRequest.loadRequested(loadType).send();
        RewardedAd.load(appContext.getApplicationContext(), AdInitializer.get().rewardUnitId, adRequest, loadCallback);
    }

    @Override
    protected final void cancelLoad() {
        AdLog.logDebug("GAD_Reward", "On reward destroy by admob.");
        // The full-screen callback is detached before the ad is dropped, so later show events no
        // longer reach this object.
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }
        // A cancel event is sent only when a load was actually in flight.
        if (isLoading) {
            AdLog.logDebug("GAD_Reward", "Cancel loading reward by admob.");
            rewardRequest.loadCanceled().send();
        }
        loadCallback = null;
        loadListener = null;
        showListener = null;
        isLoading = false;
    }

    @Override
    protected final boolean isReady() {
        return rewardedAd != null;
    }

    @Override
    protected final void showAd(Activity activity, GameAdRewardShowListener listener) {
        new AdEvents.ReportEvent().report(225, "reward");
        AdLog.logDebug("GAD_Reward", "Call show reward by admob.");
        // appContext is refreshed from the showing activity, so the automatic reload after
        // dismissal has a context.
        appContext = activity.getApplicationContext();
        showListener = listener;

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public final void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (showListener != null) {
                    showListener.onShow();
                }
                AdLog.logVerbose("GAD_Reward", "On reward ad show by admob.");
                if (rewardedAd != null) {
                    ResponseInfo responseInfo = rewardedAd.getResponseInfo();
                    responseId = responseInfo.getResponseId();
                    AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                    // Without loaded adapter info, adSourceId keeps whatever value it already had,
                    // initially "-1".
                    if (adapterResponseInfo != null) {
                        adSourceId = adapterResponseInfo.getAdSourceId();
                    }
                }
                // The shown event is sent even if rewardedAd was already cleared, using the stored
                // ids.
                rewardRequest.shown(adSourceId, responseId).send();
            }

            @Override
            public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                AdLog.logError(
                        "GAD_Reward",
                        MessageBuilder.create("On reward ad failed to show by admob. The error code = ")
                                .append(adError.getCode())
                                .append(", the error message = ").append(adError.getMessage()).toString()
                );
                rewardRequest.showFailed(false, adError.getCode()).send();
                if (showListener != null) {
                    showListener.onShowFailed(adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public final void onAdImpression() {
                super.onAdImpression();
                AdLog.logDebug("GAD_Reward", "On reward ad impression by admob.");
                if (showListener != null) {
                    showListener.onAdImpression();
                }
            }

            @Override
            public final void onAdClicked() {
                super.onAdClicked();
                AdLog.logVerbose("GAD_Reward", "On click reward ad by admob.");
                rewardRequest.clicked().send();
                if (showListener != null) {
                    showListener.onClick();
                }
            }

            @Override
            public final void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                AdLog.logVerbose("GAD_Reward", "On close reward ad by admob.");
                rewardRequest.closed().send();
                // Clearing the ad makes isReady false. If preloading is allowed, loadType returns
                // to its default and the next load starts before onClose reaches the listener.
                rewardedAd = null;
                if (AdConfigHelper.canRewardPreload()) {
                    loadType = defaultLoadType;
                    AdLog.logDebug("GAD_Reward", "Auto load next reward ad by admob.");
                    requestLoad();
                }
                if (showListener != null) {
                    showListener.onClose();
                }
            }
        });
        // showRequested is reported before show is called.
        rewardRequest.showRequested().send();
        rewardedAd.show(
                activity,
                new OnUserEarnedRewardListener() {
                    @Override
                    public final void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        AdLog.logDebug("GAD_Reward", "On get reward by admob.");
                        rewardRequest.rewarded().send();
                        if (showListener != null) {
                            // The listener always receives GameRewardItem.DEFAULT_REWARD; the
                            // SDK's rewardItem amount and type are not passed on.
                            showListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
                        }
                    }
                }
        );
    }

    /**
     * Only stores the listener; the load itself is started by requestLoad, and the callback reads
     * this field when it finishes.
     */
    @Override
    protected final void loadAd(GameAdLoadListener listener) {
        loadListener = listener;
    }

    /**
     * Notifies the listener passed in, not the stored loadListener.
     */
    @Override
    protected final void onLoadFailed(int code, String msg, GameAdLoadListener listener) {
        AdLog.logError("GAD_Reward", "Retry much times! Stop to retry load by admob.");
        if (listener != null) {
            listener.onAdFailedToLoad(code, msg);
        }
    }

    /**
     * Receives the result of one RewardedAd.load call and updates RewardAd's shared state through
     * the outer instance.
     */
    private final class RewardLoadCallback extends RewardedAdLoadCallback {
        @Override
        public final void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            super.onAdLoaded(rewardedAd);
            AdLog.logDebug("GAD_Reward", "On load reward successful by admob.");
            // If the ad was destroyed while loading, the new ad is discarded and destroy runs.
            if (appContext == null) {
                AdLog.logError("GAD_Reward", "Reward ad was loaded,but context is null,maybe ad had bean destroy.");
                destroy();
                return;
            }

            // The paid-event listener is attached before the ad is stored.
            if (rewardedAd != null) {
                rewardedAd.setOnPaidEventListener(new RewardPaidEventListener(RewardAd.this));
            }

            // On success isStopped is set and retries are reset. The ad is assigned before
            // loadListener fires, so isReady is already true inside onAdLoaded.
            isStopped = true;
            resetRetryState();
            rewardRequest.loaded(loadType).send();
            isLoading = false;
            RewardAd.this.rewardedAd = rewardedAd;
            if (loadListener != null) {
                loadListener.onAdLoaded();
            }
        }

        @Override
        public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            super.onAdFailedToLoad(loadAdError);
            int errorCode = loadAdError.getCode();
            String message = loadAdError.getMessage();
            AdLog.logError("GAD_Reward", "On load reward error by admob , the error code = " + errorCode + ", the error message = " + message);
            rewardRequest.loadFailed(loadAdError.getCode(), message, loadType).send();
            // A failed load also drops any previously stored ad, so isReady turns false.
            rewardedAd = null;
            isLoading = false;
            if (appContext == null) {
                AdLog.logDebug("GAD_Reward", "Can not get context,maybe reward is on destroy. Stop to retry.");
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(errorCode, message);
                }
                destroy();
                return;
            }

            // isStopped is cleared. With a connection, handleLoadFailure decides about retrying;
            // offline, the listener gets the failure directly and no retry is attempted.
            isStopped = false;
            if (NetworkChecker.getInstance().isConnected()) {
                handleLoadFailure(errorCode, message, loadListener);
            } else if (loadListener != null) {
                loadListener.onAdFailedToLoad(errorCode, message);
            }
        }
    }
}
