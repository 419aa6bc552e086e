/*
 * Loads and shows rewarded video ads through the TopOn SDK for the BaseReward flow. loadAd only
 * prepares a RewardListener with the caller's load listener; requestLoad then builds the
 * ATRewardVideoAd, attaches that listener and starts loading. The listener's callbacks report
 * events through rewardRequest, update the inherited isLoading and isStopped flags and notify the
 * load or reward-show listener. A close can start the next load itself, and cancelLoad detaches
 * the listener and drops both references.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseReward;

public final class TopOnRewardAd extends BaseReward {
    private GameAdLoadListener loadListener;
    private ATRewardVideoAd rewardVideoAd;
    /**
     * Replaced by each loadAd call and reused by every ATRewardVideoAd that requestLoad creates
     * until cancelLoad clears it.
     */
    private RewardListener listener;

    @Override
    protected final void requestLoad() {
        AdEventReporter.report(130, "reward");
        // With no context no SDK ad is created: the failure goes to the load listener with -30 and
        // the instance is destroyed.
        if (appContext == null) {
            AdEventReporter.report(131, "reward");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-30, "Can not get context,maybe reward is on destroy by top on.");
            }
            isLoading = false;
            AdLog.logError("GAD_Reward", "Can not get context,maybe interstitial is on destroy by toOn.");
            destroy();
        } else {
            AdEventReporter.report(132, "reward");
            isLoading = true;
            String unitId = AdInitializer.get().rewardUnitId;
            AdLog.logDebug("GAD_Reward", "Call load reward ad by top on , ad unit id = " + unitId);
            // The start is reported before the SDK object exists; listener is what loadAd stored,
            // so loadAd must run first for load results to reach RewardListener.
            rewardRequest.loadStart(loadType).send();
            rewardVideoAd = new ATRewardVideoAd(appContext.getApplicationContext(), unitId);
            rewardVideoAd.setAdListener(listener);
            rewardVideoAd.load();
        }
    }

    @Override
    protected final boolean isReady() {
        return rewardVideoAd != null && rewardVideoAd.isAdReady();
    }

    @Override
    protected final void cancelLoad() {
        AdLog.logDebug("GAD_Reward", "On reward destroy by top on.");
        // The listener is detached from the SDK object before both references are dropped; a
        // cancel is reported only while isLoading is still true.
        if (rewardVideoAd != null) {
            rewardVideoAd.setAdListener(null);
        }
        if (isLoading) {
            AdLog.logDebug("GAD_Reward", "Cancel loading reward by top on.");
            rewardRequest.loadCancel().send();
        }
        rewardVideoAd = null;
        listener = null;
    }

    private final class RewardListener implements ATRewardVideoListener {
        private GameAdLoadListener loadListener;
        private GameAdRewardShowListener showListener;

        public final void setLoadListener(GameAdLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        public final void setShowListener(GameAdRewardShowListener showListener) {
            this.showListener = showListener;
        }

        @Override
        public final void onReward(ATAdInfo adInfo) {
            AdLog.logDebug("GAD_Reward", "On earned reward by TopOn.");
            rewardRequest.reward().send();
            if (showListener != null) {
                // Every reward is passed on as GameRewardItem.DEFAULT_REWARD; nothing from adInfo
                // is used.
                showListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
            }
        }

        @Override
        public final void onRewardedVideoAdClosed(ATAdInfo adInfo) {
            AdLog.logDebug("GAD_Reward", "On reward ad video closed by top on.");
            rewardRequest.close().send();
            // The preload runs before onClose is delivered; requestLoad attaches this same
            // RewardListener to the new ad, so its load result goes to the loadListener stored by
            // the last loadAd.
            if (AdConfigHelper.canRewardPreload()) {
                AdLog.logDebug("GAD_Reward", "Auto load next reward ad by top on.");
                requestLoad();
            }
            GameAdShowListener closeListener = showListener;
            if (closeListener != null) {
                closeListener.onClose();
            }
        }

        @Override
        public final void onRewardedVideoAdFailed(AdError adError) {
            int errorCode = -100;
            String errorMessage = "";
            if (adError != null) {
                try {
                    // Codes arrive as strings: "3001" gives 3001, while a non-numeric code throws
                    // before the description is read, leaving -100 and an empty message.
                    errorCode = Integer.parseInt(adError.getCode());
                    errorMessage = adError.getDesc();
                } catch (final Exception e) {
                    AdLog.logError("GAD_Reward", "Can not get error code from adError,use default error code -100.");
                }
            }
            AdLog.logError("GAD_Reward", "On reward ad video failed by top on. The error code = " + errorCode + ", the error message = " + errorMessage);
            rewardRequest.loadFail(errorCode, errorMessage, loadType).send();
            isLoading = false;
            // Without a context the failure is reported and the instance destroyed with no retry;
            // with one, isStopped is cleared, a connected network hands the failure to the
            // inherited handleLoadFailure retry, and offline it goes straight to the load
            // listener.
            if (appContext == null) {
                AdLog.logDebug("GAD_Reward", "Can not get context,maybe reward is on destroy by top on. Stop to retry.");
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(errorCode, errorMessage);
                }
                destroy();
            } else {
                isStopped = false;
                if (NetworkChecker.getInstance().isConnected()) {
                    handleLoadFailure(errorCode, errorMessage, loadListener);
                } else {
                    if (loadListener != null) {
                        loadListener.onAdFailedToLoad(errorCode, errorMessage);
                    }
                }
            }
        }

        @Override
        public final void onRewardedVideoAdLoaded() {
            AdLog.logDebug("GAD_Reward", "On reward ad loaded successful by top on.");
            if (appContext == null) {
                AdLog.logError("GAD_Reward", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
                destroy();
            } else {
                // On success isStopped is set and the retry state reset before the success report,
                // the cleared isLoading and onAdLoaded.
                isStopped = true;
                resetRetryState();
                rewardRequest.loadSuccess(loadType).send();
                isLoading = false;
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
            }
        }

        @Override
        public final void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
            AdLog.logDebug("GAD_Reward", "On reward ad video clicked by top on.");
            rewardRequest.click().send();
            if (showListener != null) {
                showListener.onClick();
            }
        }

        @Override
        public final void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
            AdLog.logDebug("GAD_Reward", "On reward ad video plat end by top on.");
        }

        @Override
        public final void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
            AdLog.logError("GAD_Reward", "On reward ad video play fail by top on. The error code = " + adError.getCode() + ",the error message = " + adError.getDesc());
            int errorCode;
            try {
                // A play failure whose code is not numeric is reported as -1, unlike load failures
                // which default to -100.
                errorCode = Integer.parseInt(adError.getCode());
            } catch (final Exception e) {
                e.printStackTrace();
                errorCode = -1;
            }
            rewardRequest.showResult(false, errorCode).send();
            if (showListener != null) {
                showListener.onShowFailed(errorCode, adError.getDesc());
            }
        }

        @Override
        public final void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
            AdLog.logDebug("GAD_Reward", "On reward ad video plat start by TopOn.");
            // The show listener is told before showResult is sent, the reverse of the
            // interstitial's order.
            if (showListener != null) {
                showListener.onShow();
            }
            rewardRequest.showResult(true, adInfo.getNetworkFirmId()).send();
        }
    }

    @Override
    protected final void loadAd(GameAdLoadListener loadListener) {
        this.loadListener = loadListener;
        listener = new RewardListener();
        // Creates no ad; the SDK load starts only in requestLoad, which attaches the listener
        // built here.
        this.listener.setLoadListener(loadListener);
    }

    @Override
    protected final void showAd(Activity activity, GameAdRewardShowListener listener) {
        new AdEvents.ReportEvent().report(225, "reward");
        AdLog.logDebug("GAD_Reward", "Call show reward ad by top on.");
        // The show listener is placed on the current RewardListener before the SDK show;
        // rewardVideoAd must be non-null, which requestLoad provides.
        if (this.listener != null) {
            this.listener.setShowListener(listener);
        }
        rewardRequest.showCalled().send();
        rewardVideoAd.show(activity);
    }

    @Override
    protected final void onLoadFailed(int code, String msg, GameAdLoadListener listener) {
        // The retry-stop message is logged even with a null listener, which then receives nothing.
        AdLog.logError("GAD_Reward", "Retry much times! Stop to retry.");
        if (listener != null) {
            listener.onAdFailedToLoad(code, msg);
        }
    }
}
