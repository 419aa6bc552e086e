/*
 * Connects the mediation SDK's TInterstitialAd to the BaseInterstitial lifecycle. startLoading
 * stores the caller's load listener and builds a new InterstitialAdListener. doLoad then creates a
 * new TInterstitialAd bound to that listener and starts the request, and showAd hands the show
 * listener to the same inner listener before showing. The inner listener clears loading on success
 * or error, sends errors that occur with a network connection into the base retry path via
 * loadFailed, and may start the next preload on close. canLoad is shared by showAd and the
 * callbacks, so a load is refused while an ad is on screen.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TInterstitialAd;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdManager;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseInterstitial;

/**
 * <正式使用的插屏广告管理类，hs实现>
 *
 */
public final class HsInterstitialAd extends BaseInterstitial {

    /**
     * Recreated on every doLoad and set to null on release, load error, show error with a code,
     * and preload on close; isAdLoaded needs it to be non-null.
     */
    private TInterstitialAd interstitialAd; //hs插屏广告类

    /**
     * Created in startLoading; doLoad attaches whichever instance is current, so startLoading is
     * expected to run before doLoad.
     */
    private InterstitialAdListener listener; //hs插屏广告监听

    private GameAdLoadListener loadListener; //对外暴露的插屏广告加载监听

    /**
     * Cleared by showAd once show is requested and set back in onClosed, onShowError and
     * releaseAd; while it is false, doLoad fails at once with -100.
     */
    private boolean canLoad = true; //插屏广告是否可以加载，避免展示和加载同时发生

    //检查插屏广告是否已经加载
    @Override
    protected boolean isAdLoaded(){
        // All three must hold: an instance exists, the SDK reports an ad, and no load is marked in
        // progress; onLoad and onError clear loading.
        return interstitialAd != null && interstitialAd.hasAd() && !loading;
    }

    //加载插屏广告
    @Override
    protected void doLoad(){
        // A rejected load is still reported through reporter and the load listener, but loading is
        // left untouched and no SDK object is created.
        if(!canLoad){
            AdLog.logError("GAD_Interstitial","You should not load while ad is showing.");
            if(loadListener != null){
                loadListener.onAdFailedToLoad(-100,"You should not load while ad is showing.");
            }
            reporter.error(-100).send();
        }else{
            AdEventReporter.report(130,"interstitial");
            loading = true;
            String interstitialUnitId = AdInitializer.get().interstitialUnitId;
            // A missing context ends the attempt with -30, notifies the listener and tears the ad
            // down instead of retrying.
            if(context == null){
                reporter.error(-30).send();
                new AdEvents.ReportEvent().report(131,"interstitial");
                if(loadListener != null){
                    loadListener.onAdFailedToLoad(
                            -30,
                            "Can not get context,maybe interstitial is on destroy by hs."
                    );
                }
                AdLog.logError("GAD_Interstitial", "Can not get context,maybe interstitial is on destroy.");
                destroy();
                return;
            }
            new AdEvents.ReportEvent().report(132,"interstitial");
            AdLog.logDebug("GAD_Interstitial","Call load interstitial ad by hs , the ad unit = " + interstitialUnitId);
            reporter.start(loadType).send();
            // Built from the application context, so the SDK object is not tied to the lifetime of
            // the context this class holds.
            interstitialAd = new TInterstitialAd(context.getApplicationContext(),interstitialUnitId);
            // The listener from startLoading is attached here; every load, show and close event
            // for this ad arrives through it.
            TAdRequestBody body = new TAdRequestBody.AdRequestBodyBuild().setAdListener(listener).build();
            interstitialAd.setRequestBody(body);
            interstitialAd.loadAd();
        }
    }

    //销毁插屏广告
    @Override
    protected void releaseAd() {
        if(interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // Releasing also lifts the show lock, so a release during display does not leave later
        // loads blocked.
        canLoad = true;
        // Only a load still in flight gets a cancel report.
        if(loading){
            AdLog.logDebug("GAD_Interstitial","Cancel loading interstitial by hs.");
            reporter.cancel().send();
        }
        if(listener != null){
            listener = null;
        }
        AdLog.logDebug("GAD_Interstitial","Interstitial was destroy by hs.");
    }

    //设置加载监听
    @Override
    protected void startLoading(GameAdLoadListener loadListener){
        this.loadListener = loadListener;
        this.listener = new InterstitialAdListener();
        listener.setLoadListener(loadListener);
    }

    /**
     * Final failure hook: logs that retrying stopped and forwards the code and message to the
     * given listener, if there is one.
     */
    @Override
    protected void notifyLoadFailed(int errorCode, String errorMsg, GameAdLoadListener mListener) {
        AdLog.logError("GAD_Interstitial","Retry much times! Stop to retry.");
        if(mListener != null){
            mListener.onAdFailedToLoad(errorCode, errorMsg);
        }
    }

    //当前展示的广告监听
    @Override
    protected void showAd(Activity activity, GameAdShowListener showListener){
        new AdEvents.ReportEvent().report(225,"interstitial");
        AdLog.logDebug("GAD_Interstitial","Call show interstitial ad by hs, the ad unit = " +
                AdInitializer.get().interstitialUnitId);
        // If releaseAd has already set the inner listener to null, the show listener is not
        // attached and no show callbacks reach the caller.
        if(this.listener != null){
            listener.setShowListener(showListener);
        }
        reporter.show().send();
        // Precondition: interstitialAd is non-null and holds an ad, as isAdLoaded checks.
        interstitialAd.show(activity);
        // Set after show is requested, so any load attempted before onClosed or onShowError is
        // rejected.
        canLoad = false;
    }

    /**
     * One instance per startLoading call; as an inner class it reads and writes the outer context,
     * loading, canLoad, reporter and interstitialAd directly.
     */
    private final class InterstitialAdListener extends TAdListener {

        private GameAdLoadListener loadListener;

        private GameAdShowListener showListener;

        public void setLoadListener(GameAdLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        public void setShowListener(GameAdShowListener showListener) {
            this.showListener = showListener;
        }

        @Override
        public void onLoad() {
            super.onLoad();
            AdLog.logDebug("GAD_Interstitial", "On internal ad was loaded by hs.");
            // A load that finishes after teardown is discarded: destroy runs and the load listener
            // is not told.
            if(context == null){
                AdLog.logError("GAD_Interstitial", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
                destroy();
                return;
            }

            destroyed = true;

            reset(); //重置重新计数

            reporter.success(loadType).send();

            loading = false;

            if(loadListener != null){
                loadListener.onAdLoaded();
            }

        }

        @Override
        public void onError(TAdErrorCode errorCode) {
            // The defaults, -100 and an empty message, cover a null error code from the SDK.
            int code = -100;
            String msg = "";
            if(errorCode != null){
                code = errorCode.getErrorCode();
                msg = errorCode.getErrorMessage();
            }
            AdLog.logError("GAD_Interstitial",
                    "On interstitial ad error by hs, the code = "+ code+",the message = " +msg);
            reporter.fail(code, msg, loadType).send();
            loading = false;

            // The failed instance is discarded, so isAdLoaded stays false and the next doLoad
            // starts from a new object.
            if(interstitialAd != null){
                interstitialAd.destroy();
                interstitialAd = null;
            }

            if(context == null){
                AdLog.logDebug("GAD_Interstitial", "Can not get context,maybe reward is on destroy. Stop to retry.");
                if(loadListener != null){
                    loadListener.onAdFailedToLoad(code,msg);
                }
                destroy();
            }else{
                destroyed = false;

                // Only with a network connection does the failure enter the base retry path;
                // offline, the error goes straight to the listener with no retry.
                if(NetworkChecker.getInstance().isConnected()){
                    loadFailed(code, msg, loadListener);
                }else{
                    if(loadListener != null){
                        loadListener.onAdFailedToLoad(code,msg);
                    }
                }
            }
        }

        @Override
        public void onShow(int sourceCode) {
            AdLog.logVerbose("GAD_Interstitial","On interstitial ad was show by hs. The ad source = " + sourceCode);
            reporter.shown("" + sourceCode).send();
            if(showListener != null){
                showListener.onShow();
            }
        }

        @Override
        public void onClicked(int sourceCode) {
            AdLog.logVerbose("GAD_Interstitial","On interstitial ad was click by hs.");
            reporter.click().send();
            if(showListener != null){
                showListener.onClick();
            }
        }

        @Override
        public void onClosed(int sourceCode) {
            AdLog.logVerbose("GAD_Interstitial","On interstitial ad was close by hs.");

            reporter.close().send();

            // Unlocks loading before the preload below, which doLoad would otherwise reject with
            // -100.
            canLoad = true;

            if(showListener != null){
                showListener.onClose();
            }

            if(AdConfigHelper.canInterstitialPreload()){
                AdLog.logDebug("GAD_Interstitial","Auto load next interstitial by hs.");
                // Destroyed and cleared so isAdLoaded reports false until the preloaded ad arrives.
                if(interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                // The auto-reload flag is set, then the next load is started under a lock on this
                // listener; it reports to the manager's shared load listener, not the loadListener
                // held here.
                synchronized (this){
                    AdConfigHelper.isAutoReload = true;
                    AdHelper.loadInterstitial(context, AdManager.getInstance().getLoadListener());
                }
            }
        }

        @Override
        public void onShowError(@Nullable TAdErrorCode errorCode) {
            super.onShowError(errorCode);
            canLoad = true;
            if(errorCode != null) {
                AdLog.logError("GAD_Interstitial", "Show hs interstitial error ,the error code = " + errorCode.getErrorCode() + ", error message = " + errorCode.getErrorMessage());
                reporter.showFailed(false, errorCode.getErrorCode()).send();
                if (showListener != null) {
                    showListener.onShowFailed(errorCode.getErrorCode(), errorCode.getErrorMessage());
                }
                // Only a non-null error code clears interstitialAd; canLoad is reset in either
                // case, so the next load is allowed.
                interstitialAd = null;
            }

        }
    }
}
