/*
 * Runs rewarded video ads through TVideoAd for BaseReward. loadAd(listener) only stores the
 * caller's load listener and builds a new RewardAdListener. requestLoad then replaces any old
 * TVideoAd, binds it to that listener and starts the request. The inner listener reports each
 * event through rewardRequest, passes it to the load or show listener and clears isLoading on both
 * outcomes. It also sends errors that occur with a network connection into the base retry path and
 * can reload after close. cancelLoad destroys the ad and drops the listener, so loadAd must come
 * before requestLoad for callbacks to arrive.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TVideoAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseReward;

/**
 * <正式使用的聚合激励广告类>
 *
 */
public final class RewardAdImpl extends BaseReward {

    /**
     * Replaced on each requestLoad, and set to null after a load error or a show error that
     * carries a code.
     */
    private TVideoAd rewardAd; //hs激励广告类

    /**
     * Set in loadAd and cleared in cancelLoad; requestLoad attaches whichever instance is current.
     */
    private RewardAdListener listener; //hs广告监听

    private GameAdLoadListener loadListener; //对外暴露的加载监听

    @Override
    protected void requestLoad(){
        AdEventReporter.report(130,"reward");
        // Marked before the context check; the null-context branch clears it again before calling
        // destroy.
        isLoading = true;
        String rewardUnitId = AdInitializer.get().rewardUnitId;
        if(appContext == null){
            rewardRequest.error(-30).send();
            new AdEvents.ReportEvent().report(131,"reward");
            if(loadListener != null){
                loadListener.onAdFailedToLoad(
                        -30,
                        "Can not get context,maybe reward is on destroy by hs."
                );
            }
            isLoading = false;
            AdLog.logError("GAD_Reward","Can not get context,maybe reward is on destroy by hs.");
            destroy();
            return;
        }

        new AdEvents.ReportEvent().report(132,"reward");

        AdLog.logDebug("GAD_Reward","Call load reward ad by hs , ad unit id = " + rewardUnitId);
        rewardRequest.start(loadType).send();
        // Any previous ad object is destroyed before the new one replaces it.
        if(rewardAd != null) {
            rewardAd.destroy();
        }
        // Built from the application context of appContext, so the SDK object is not tied to an
        // Activity lifetime.
        rewardAd = new TVideoAd(appContext.getApplicationContext(),rewardUnitId);
        TAdRequestBody body = new TAdRequestBody.AdRequestBodyBuild().setAdListener(listener).build();
        rewardAd.setRequestBody(body);
        rewardAd.loadAd();
    }

    //当前激励广告是否ready
    @Override
    protected boolean isReady() {
        // Readiness ignores isLoading and relies only on the SDK's hasAd.
        return rewardAd != null && rewardAd.hasAd();
    }

    //清内存
    @Override
    protected void cancelLoad() {
        AdLog.logDebug("GAD_Reward","On reward destroy by hs.");
        if(rewardAd != null) {
            rewardAd.destroy();
        }
        if(isLoading) {
            AdLog.logDebug("GAD_Reward","Cancel loading reward by hs.");
            rewardRequest.cancel().send();
        }
        // isLoading is read for the cancel report before it is cleared, and the listener is
        // dropped, so the next load needs a new loadAd call.
        isLoading = false;
        listener = null;
    }

    //当前展示的广告监听
    @Override
    protected void showAd(Activity activity, GameAdRewardShowListener showListener){
        new AdEvents.ReportEvent().report(225,"reward");
        AdLog.logDebug("GAD_Reward","Call show reward ad by hs.");
        if(listener != null){
            listener.setShowListener(showListener);
        }
        rewardRequest.show().send();
        // Precondition: rewardAd is non-null and holds an ad, as isReady checks.
        rewardAd.show(activity);
    }

    @Override
    protected void loadAd(GameAdLoadListener loadListener) {
        this.loadListener = loadListener;
        this.listener = new RewardAdListener();
        listener.setLoadListener(loadListener);
    }

    @Override
    protected void onLoadFailed(int code, String msg, GameAdLoadListener loadListener) {
        AdLog.logError("GAD_Reward","Retry much times! Stop to retry.");
        if(loadListener != null){
            loadListener.onAdFailedToLoad(code, msg);
        }
    }

    //hs监听
    private final class RewardAdListener extends TAdListener {

        private GameAdLoadListener loadListener;

        private GameAdRewardShowListener showListener;

        public void setLoadListener(GameAdLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        public void setShowListener(GameAdRewardShowListener showListener) {
            this.showListener = showListener;
        }

        @Override
        public void onLoad(){
            super.onLoad();
            AdLog.logDebug("GAD_Reward","On load reward successful by hs.");
            // A load that finishes after teardown is discarded: destroy runs and the load listener
            // is not told.
            if(appContext == null){
                AdLog.logError("GAD_Reward","Reward ad was loaded,but context is null,maybe ad had bean destroy.");
                destroy();
                return;
            }

            // isStopped true and resetRetryState mark success, so the retry state starts fresh for
            // the next failure.
            isStopped = true;

            resetRetryState();

            rewardRequest.success(loadType).send();

            isLoading = false;
            if(loadListener != null){
                loadListener.onAdLoaded();
            }
        }

        @Override
        public void onError(TAdErrorCode errorCode){
            int code = -100;
            String msg = "";
            if(errorCode != null){
                code =  errorCode.getErrorCode();
                msg = errorCode.getErrorMessage();
            }
            AdLog.logError("GAD_Reward",
                    "On load reward error by hs , the error code = " + code + ", the error message = " + msg);
            // The failed instance is discarded, so isReady stays false and the next request builds
            // a new TVideoAd.
            if(rewardAd != null){
                rewardAd.destroy();
                rewardAd = null;
            }
            isLoading = false;
            rewardRequest.fail(code, msg, loadType).send();
            isLoading = false;

            if(appContext == null){
                AdLog.logDebug("GAD_Reward", "Can not get context,maybe reward is on destroy. Stop to retry.");
                if(loadListener != null){
                    loadListener.onAdFailedToLoad(code,msg);
                }
                destroy();
            }else{
                // With a network connection the base retry logic takes over via handleLoadFailure;
                // offline, the listener gets the error at once with no retry.
                isStopped = false;

                if(NetworkChecker.getInstance().isConnected()){
                    handleLoadFailure(code, msg, loadListener);
                }else{
                    if(loadListener != null){
                        loadListener.onAdFailedToLoad(code, msg);
                    }
                }
            }
        }

        @Override
        public void onShow(int sourseCode){
            // Unlike the other callbacks, the caller is notified before the report is sent.
            if(showListener != null){
                showListener.onShow();
            }
            AdLog.logVerbose("GAD_Reward","On show reward ad by hs. The ad source = " + sourseCode);
            rewardRequest.shown("" + sourseCode).send();
        }

        @Override
        public void onClicked(int sourseCode){
            AdLog.logVerbose("GAD_Reward","On click reward ad by hs.");
            rewardRequest.click().send();
            if(showListener != null){
                showListener.onClick();
            }
        }

        @Override
        public void onClosed(int sourseCode){
            AdLog.logVerbose("GAD_Reward","On close reward ad by hs.");
            rewardRequest.close().send();
            // With preload on, the next request starts before the caller's onClose, using
            // defaultLoadType; requestLoad reuses the current listener, so the same load and show
            // listeners stay attached.
            if(AdConfigHelper.canRewardPreload()){
                loadType = defaultLoadType;
                AdLog.logDebug("GAD_Reward","Auto load next reward ad by hs.");
                requestLoad(); //重新加载
            }
            if(showListener != null){
                showListener.onClose();
            }
        }

        @Override
        public void onRewarded(){
            super.onRewarded();
            AdLog.logDebug("GAD_Reward","On get reward by hs.");
            rewardRequest.reward().send();
            if(showListener != null){
                // The reward is always the fixed DEFAULT_REWARD, since this SDK callback takes no
                // amount.
                showListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
            }
        }

        @Override
        public void onShowError(@Nullable TAdErrorCode errorCode){
            super.onShowError(errorCode);
            if(errorCode != null) {
                AdLog.logError("GAD_Reward","On play reward ad error by hs. The error code is " + errorCode.getErrorCode()+",error message = " +errorCode.getErrorMessage());
                rewardRequest.showFailed(false, errorCode.getErrorCode()).send();
                // Only show errors that carry a code set rewardAd to null, after which isReady
                // reports false.
                rewardAd = null;
                if(showListener != null){
                    showListener.onShowFailed(errorCode.getErrorCode(), errorCode.getErrorMessage());
                }
            }
        }
    }
}
