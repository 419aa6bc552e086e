/*
 * Dispatches the public ad requests for interstitial, reward, native and app-open ads.
 * Interstitial and reward loads and shows first pass checkPrerequisites, which fails the caller's
 * listener with a code and reports events unless these hold: the SDK is initialized, the ad
 * switches are on, the context is non-null, the call is on the main thread and the unit id is set.
 * Interstitials combine an online adapter from AdImplProvider with an offline source from
 * PsAdProvider, and the static mode field together with the interstitial policy decides whether
 * the two are raced, run in parallel or used as a fallback. Native and app-open work goes through
 * the main handler or a single-thread pool and rechecks the ad switch when it runs.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseInterstitial;
import com.transsion.gamead.impl.ps.PsAdProvider;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.ActivityTracker;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.AdImplProvider;
import com.transsion.gamead.proguard.InterstitialAdapter;
import com.transsion.gamead.proguard.NativeAdManager;
import com.transsion.gamead.proguard.RewardAdApi;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdManager {
    /**
     * Shared strategy value read by the interstitial load and ready checks: 1 selects the race
     * path, with 0 the online-only path is taken only when the online ad is already ready, and
     * every interstitial show sets it back to 0.
     */
    static int mode;
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile AdManager instance;
    /**
     * The last callback passed to loadInterstitial, exposed through getLoadListener and replaced
     * on every load, auto-reloads included.
     */
    private GameAdLoadListener loadListener;

    private AdManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, so later calls read
     * the volatile field without synchronizing.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Needs both the SDK-wide total switch and the config switch; if either is off, every check
     * that uses this fails.
     */
    static boolean isAdEnabled() {
        return AdInitializer.get().totalSwitch && AdConfigHelper.getAdSwitch();
    }

    final void loadReward(Context context, GameAdLoadListener loadListener) {
        AdLog.logDebug("GAD_Reward", "User request to load reward.");
        // type 2 selects the reward event and unit id, and action 1 marks a load; when this
        // returns false the listener has already received the failure.
        if (!checkPrerequisites(context, null, loadListener, 2, 1)) {
            return;
        }
        // This event is reported only after every prerequisite has passed.
        new AdEvents.ReportEvent().report(110, "reward");

        // With no reward implementation the request ends here and the listener gets no callback.
        RewardAdApi rewardAdApi = AdImplProvider.getInstance().getRewardAd();
        if (null != rewardAdApi) {
            rewardAdApi.load(context, loadListener);
        }
    }

    /**
     * Unlike the load and show paths, this check calls no listener and reports no event; it only
     * logs why it answers false.
     */
    final boolean isRewardReady() {
        if (!AdInitializer.isInitialized()) {
            AdLog.logError("GAD_Reward", "Please wait to sdk init.");
            return false;
        }

        if (!isAdEnabled()) {
            AdLog.logError("GAD_Reward", "Ad switch was closed.");
            return false;
        }

        RewardAdApi rewardAdApi = AdImplProvider.getInstance().getRewardAd();
        if (null != rewardAdApi) {
            return rewardAdApi.isRewardReady();
        }
        AdLog.logError("GAD_Reward", "Can not get reward impl object.");
        return false;
    }

    public final GameAdLoadListener getLoadListener() {
        return loadListener;
    }

    /**
     * Creates the instance if none exists yet, then runs the action right away on the calling
     * thread.
     */
    static void runOnInstance(AdManagerAction adManagerAction) {
        if (null == AdManager.instance) {
            AdManager.instance = new AdManager();
        }
        adManagerAction.apply(AdManager.instance);
    }

    interface AdManagerAction {
        void apply(AdManager adManager);
    }

    /**
     * Used when offline ads are enabled. If an offline ad is available it loads first; on
     * success the caller hears onAdLoaded and an online load follows with no listener. On failure,
     * the online load reports to the caller instead.
     */
    private void loadInterstitialWithFallback(final Context context, final GameAdLoadListener loadListener) {
        if (PsAdProvider.getInstance().isReady()) {
            PsAdProvider.getInstance().loadAd(new GameAdLoadListener() {
                @Override
                public final void onAdLoaded() {
                    if (null != loadListener) {
                        loadListener.onAdLoaded();
                    }
                    // Null is passed so that the online result reaches no one and the caller,
                    // already told of the offline success, is not notified a second time.
                    AdManager.this.loadInterstitialOnline(context, null);
                }

                @Override
                public final void onAdFailedToLoad(int errorCode, String msg) {
                    // On offline failure the caller's listener is handed to the online load, so
                    // the caller hears from that load instead.
                    AdManager.this.loadInterstitialOnline(context, loadListener);
                }
            });
        } else {
            // 本地没有缓存则请求在线广告
            AdLog.logSecretDebug("GAD_Interstitial", "No offline ad,request online ad");
            // With no offline ad ready, the caller's listener goes straight to the online adapter.
            loadInterstitialOnline(context, loadListener);
        }
    }

    /**
     * 加载插屏广告
     */
    private void loadInterstitialInternal(Context context, GameAdLoadListener loadCallback) {
        // When the policy is enabled there are three paths. The online-only path is taken if the
        // online ad is ready already, or if nothing is cached offline and mode is non-zero. Mode 1
        // races online and offline. Any other mode uses online with a fallback listener. When the
        // policy is disabled, or no interstitial adapter is available, both sources load in
        // parallel.
        if (InterstitialPolicy.Holder.INSTANCE.enabled && AdImplProvider.getInstance().getInterstitialAd() != null) {
            final InterstitialAdapter interstitialAdapter = AdImplProvider.getInstance().getInterstitialAd();
            boolean onlineOnly = false;
            BaseInterstitial adapterImpl = (BaseInterstitial) AdImplProvider.getInstance().getInterstitialAd();
            // Example: online not ready, nothing cached and mode 1 gives onlineOnly true; the same
            // state with mode 0 gives false and reaches the fallback branch, while a cached
            // offline ad with mode 1 reaches the race branch.
            if (adapterImpl.isReady() || (!PsAdProvider.getInstance().isCached() && mode != 0)) {
                onlineOnly = true;
            }

            if (onlineOnly) {
                OnlineInterstitialLoadListener onlineListener = new OnlineInterstitialLoadListener(loadCallback);
                ((BaseInterstitial) interstitialAdapter).load(context, onlineListener);
                // Even on the online-only path the offline source is loaded when ready, with a
                // null listener, so the caller hears only the online result.
                if (PsAdProvider.getInstance().isReady()) {
                    PsAdProvider.getInstance().loadAd(null);
                }
            } else {
                if (mode == 1) {
                    // One AtomicBoolean, starting false, is handed to both race listeners along
                    // with the same caller callback.
                    AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                    final OnlineRaceLoadListener onlineListener = new OnlineRaceLoadListener(atomicBoolean, loadCallback);

                    ((BaseInterstitial) interstitialAdapter).load(context, onlineListener);
                    if (PsAdProvider.getInstance().isReady()) {
                        PsAdProvider.getInstance().loadAd(new OfflineRaceLoadListener(atomicBoolean, loadCallback));
                    }
                } else {
                    final OnlineFallbackLoadListener fallbackListener = new OnlineFallbackLoadListener(loadCallback);

                    ((BaseInterstitial) interstitialAdapter).load(context, fallbackListener);
                    // On the fallback path the offline load again gets no listener, so only the
                    // fallback listener can reach the caller.
                    if (PsAdProvider.getInstance().isReady()) {
                        PsAdProvider.getInstance().loadAd(null);
                    }
                }
            }
        } else {
            // The parallel listeners also share one flag, but the offline load starts only when
            // PsAdProvider is ready; otherwise only the online listener is ever invoked.
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            final OnlineParallelLoadListener onlineListener = new OnlineParallelLoadListener(atomicBoolean, loadCallback);
            final OfflineParallelLoadListener offlineListener = new OfflineParallelLoadListener(atomicBoolean, loadCallback);

            // 都加载
            loadInterstitialOnline(context, onlineListener);
            if (PsAdProvider.getInstance().isReady()) {
                PsAdProvider.getInstance().loadAd(offlineListener);
            }
        }
    }

    /**
     * Does nothing when no adapter exists, and in that case the listener passed in gets no
     * callback.
     */
    private void loadInterstitialOnline(Context activity, final GameAdLoadListener loadCallback) {
        final InterstitialAdapter interstitialAdapter = AdImplProvider.getInstance().getInterstitialAd();
        if (null != interstitialAdapter) {
            ((BaseInterstitial) interstitialAdapter).load(activity, loadCallback);
        }
    }

    /**
     * type 2 with action 2 marks a reward show request; after the checks, event 212 is reported
     * when no implementation exists, and then showCallback gets no failure callback.
     */
    final void showReward(Activity activity, @Nullable GameAdRewardShowListener showCallback) {
        AdLog.logDebug("GAD_Reward", "User request show reward.");

        if (!checkPrerequisites(activity, showCallback, null, 2, 2)) {
            return;
        }
        new AdEvents.ReportEvent().report(210, "reward");
        RewardAdApi rewardAdApi = AdImplProvider.getInstance().getRewardAd();
        if (null == rewardAdApi) {
            AdEventReporter.report(212, "reward");
        } else {
            AdEventReporter.report(213, "reward");
            rewardAdApi.show(activity, showCallback);
        }
    }

    private void closeNativeAd() {
        AdLog.logDebug("GAD_Native", "User want to closed native ad.");
        if (!AdManager.isAdEnabled()) {
            return;
        }
        NativeAdManager.getNativeInstance().closeAd();
    }

    /**
     * Runs the close directly when already on the main thread and otherwise posts it to the main
     * handler, so closeNativeAd always runs on the main thread.
     */
    public final void closeNative() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            closeNativeAd();
            return;
        }
        AdInitializer.get().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeNativeAd();
            }
        });
    }

    public final void loadAppOpen(final int maxLimitSeconds, final GameAdLoadListener callback) {
        AdLog.logDebug("GAD_Open", "User request load open ad , the max load time = " + maxLimitSeconds);
        // A single-slot array lets the lifecycle tracker and the posted runnable share the current
        // Activity. The slot holds the latest started or resumed Activity and is set to null when
        // that Activity is destroyed.
        final Activity[] curActivity = {ActivityTracker.currentActivity == null ? null : ActivityTracker.currentActivity.get()};
        // Each call registers its own tracker bound to its own slot, so separate calls never share
        // an Activity slot.
        AdInitializer.get().application.registerActivityLifecycleCallbacks(new CurrentActivityTracker(curActivity));
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The load runs later on the main thread, after a hop through the pool.
                // curActivity[0] is read only at that point.
                AdInitializer.get().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The switch is read only when the posted runnable runs, so a switch
                        // change made before then is honoured.
                        if (!AdManager.isAdEnabled()) {
                            AdLog.logWarning("GAD_Open", "App open ad is closed.");
                            return;
                        }
                        // curActivity[0] may be null if no Activity was tracked or it was
                        // destroyed before this ran, and loadOpenAd receives that value unchanged.
                        NativeAdManager.getOpenInstance().loadOpenAd(curActivity[0], maxLimitSeconds, callback);
                    }
                });
            }
        });
    }

    /**
     * Unlike interstitial and reward, native show skips checkPrerequisites, so there is no init,
     * context or thread check and no event; only the ad switch gates it, and when the switch is
     * off showCallback is never called.
     */
    public final void showNative(GameNativeAdView adView, GameNativeAdViewBinder binder, GameAdShowListener showCallback) {
        AdLog.logDebug("GAD_Native", "User request to show native ad.");
        if (null == AdManager.instance) {
            AdManager.instance = new AdManager();
        }

        if (!AdManager.isAdEnabled()) {
            AdLog.logWarning("GAD_Native", "Native ad is closed while call show native.");
            return;
        }

        AdLog.logDebug("GAD_Native", "Chose chanel to show native ad.");
        NativeAdManager.getNativeInstance().showAd(adView, binder, showCallback);
    }

    final void loadInterstitial(Context context, GameAdLoadListener loadCallback) {
        // Stored before any check, so even a rejected request replaces the previous listener.
        this.loadListener = loadCallback;
        // For the automatic reload after a close, prerequisite checks and events 111 and 112 are
        // skipped. Only offlineAdEnabled chooses the path.
        if (AdConfigHelper.isAutoReload) {
            AdLog.logDebug("GAD_Interstitial", "Preload interstitial.");
            if (!AdConfigHelper.offlineAdEnabled) {
                loadInterstitialInternal(context, loadCallback);
            } else {
                loadInterstitialWithFallback(context, loadCallback);
            }
            return;
        }
        AdLog.logDebug("GAD_Interstitial", "User request load interstitial.");
        // type 1 with action 1 selects the interstitial unit id and a load-requested event.
        if (!checkPrerequisites(context, null, loadCallback, 1, 1)) {
            return;
        }
        // The event reported shows which path was chosen: 111 for the plain path and 112 for the
        // offline-first path.
        if (!AdConfigHelper.offlineAdEnabled) {
            AdEventReporter.report(111, "interstitial");
            loadInterstitialInternal(context, loadCallback);
        } else {
            AdEventReporter.report(112, "interstitial");
            loadInterstitialWithFallback(context, loadCallback);
        }

    }

    final boolean isInterstitialReady() {
        if (!AdInitializer.isInitialized()) {
            AdLog.logError("GAD_Interstitial", "Please wait to sdk init.");
            return false;
        }

        if (!isAdEnabled()) {
            AdLog.logError("GAD_Interstitial", "Ad switch was closed.");
            return false;
        }

        // When offline ads are enabled, or when mode is 1, or when the policy is disabled,
        // either an online ready ad or an offline cache counts as ready. Otherwise only the online
        // ad counts.
        if (!AdConfigHelper.offlineAdEnabled) {
            if (mode == 1 ||
                    !InterstitialPolicy.Holder.INSTANCE.enabled) {
                BaseInterstitial adapterImpl = (BaseInterstitial) AdImplProvider.getInstance().getInterstitialAd();
                if (null != adapterImpl) {
                    // Example: an online ad that is not ready plus a cached offline ad returns
                    // true here, while the strict branch below would return false.
                    return adapterImpl.isReady() || PsAdProvider.getInstance().isCached();
                } else {
                    AdLog.logError("GAD_Interstitial", "Can not get interstitial impl object.");
                    return false;
                }
            } else {
                BaseInterstitial adapterImpl = (BaseInterstitial) AdImplProvider.getInstance().getInterstitialAd();
                return null != adapterImpl && adapterImpl.isReady();
            }
        } else {
            InterstitialAdapter interstitialAd = AdImplProvider.getInstance().getInterstitialAd();
            if (null != interstitialAd) {
                return ((BaseInterstitial) interstitialAd).isReady() || PsAdProvider.getInstance().isCached();
            } else {
                AdLog.logError("GAD_Interstitial", "Can not get interstitial impl object.");
                return false;
            }
        }
    }

    final void showInterstitial(Activity activity, GameAdShowListener showCallback) {
        AdLog.logDebug("GAD_Interstitial", "User request show interstitial.");
        // The frequency check runs before init and the other prerequisites, so a too-frequent call
        // fails with -60 even before the SDK is ready; the event is reported only once the SDK is
        // initialized.
        if (Utils.isRequestTooFrequent()) {
            String msg = "You should not request advertisements too frequently.";
            AdLog.logError("GAD_Interstitial", msg);
            if (null != showCallback) {
                showCallback.onShowFailed(-60, msg);
            }
            if (AdInitializer.isInitialized()) {
                AdEventReporter.report(211, "interstitial");
            }
            return;
        }
        if (!checkPrerequisites(activity, showCallback, null, 1, 2)) {
            return;
        }
        new AdEvents.ReportEvent().report(210, "interstitial");
        InterstitialAdapter interstitialAdapter = AdImplProvider.getInstance().getInterstitialAd();
        if (null == interstitialAdapter) {
            AdEventReporter.report(212, "interstitial");
            return;
        }

        AdEvents.InterstitialEvent interstitialEvent = new AdEvents.InterstitialEvent(
                AdInitializer.get().interstitialUnitId);
        boolean onlineReady = ((BaseInterstitial) AdImplProvider.getInstance().getInterstitialAd()).isReady();
        boolean offlineCached = PsAdProvider.getInstance().isCached();
        // Encodes both sources in one value: 1 when both are available, 10 for online only, 20 for
        // offline only and -1 for neither.
        int showCode;
        if (onlineReady) {
            if (offlineCached) {
                showCode = 1;
            } else {
                showCode = 10;
            }
        } else {
            if (offlineCached) {
                showCode = 20;
            } else {
                showCode = -1;
            }
        }
        // Submitted before the show, so it records the state at request time.
        interstitialEvent.setReadyState(showCode).submit();


        // The offline ad is shown only when the online ad is not ready and offline is cached;
        // otherwise the online adapter is asked to show even when neither source is ready, and
        // mode is reset to 0 on both branches.
        BaseInterstitial adapterImpl = (BaseInterstitial) interstitialAdapter;
        if (!adapterImpl.isReady() && PsAdProvider.getInstance().isCached()) {
            mode = 0;
            new AdEvents.ReportEvent().report(213, "interstitial");
            PsAdProvider.getInstance().showAd(showCallback);
        } else {
            mode = 0;
            new AdEvents.ReportEvent().report(213, "interstitial");
            adapterImpl.show(activity, showCallback);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: init, ad switch, non-null
     * context, main thread, then unit id. type 1 means interstitial and 2 means reward, and action
     * 1 means load and 2 means show. No event exists yet when init fails; after that the request
     * event is reported, and each later failure reports the event again with its own code. Both
     * callbacks are notified when both are non-null.
     */
    private boolean checkPrerequisites(Context context, GameAdShowListener showCallback,
                                       GameAdLoadListener loadCallback, int type, int action) {
        if (!AdInitializer.isInitialized()) {
            AdLog.logError("GAD_Info", "Please wait to sdk init.");
            if (null != showCallback) {
                showCallback.onShowFailed(-10, "Wait to sdk init completed.");
            }
            if (null != loadCallback) {
                loadCallback.onAdFailedToLoad(-10, "Wait to sdk init completed.");
            }
            return false;
        }

        // ad event create
        AdEvents.AdEventBase event = null;
        // Any other type leaves event null, which makes reportAdEvent do nothing, and the unit id
        // check below then fails with -80.
        switch (type) {
            case 1:
                event = new AdEvents.InterstitialEvent();
                break;
            case 2:
                event = new AdEvents.RewardEvent();
                break;
        }
        reportAdEvent(event, action, -1);

        if (!isAdEnabled()) {
            AdLog.logError("GAD_Info", "Ad switch was closed.");
            if (null != showCallback) {
                showCallback.onShowFailed(-40, "Ad switch was closed.");
            }
            if (null != loadCallback) {
                loadCallback.onAdFailedToLoad(-40, "Ad switch was closed.");
            }
            reportAdEvent(event, action, -40);
            return false;
        }

        if (null == context) {
            AdLog.logError("GAD_Info", "Context or Activity must be not null.");
            if (null != showCallback) {
                showCallback.onShowFailed(-30, "Param must be not null.");
            }
            if (null != loadCallback) {
                loadCallback.onAdFailedToLoad(-30, "Param must be not null.");
            }
            reportAdEvent(event, action, -30);
            return false;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            AdLog.logError("GAD_Info", "You must call it in main thread.");
            if (null != showCallback) {
                showCallback.onShowFailed(-20, "Must be called on the main UI thread!");
            }
            if (null != loadCallback) {
                loadCallback.onAdFailedToLoad(-20, "Must be called on the main UI thread!");
            }
            reportAdEvent(event, action, -20);
            return false;
        }

        String finalAdUnitId;
        switch (type) {
            case 1:
                finalAdUnitId = AdInitializer.get().interstitialUnitId;
                break;
            case 2:
                finalAdUnitId = AdInitializer.get().rewardUnitId;
                break;
            default:
                finalAdUnitId = null;
                break;
        }
        // ad unit id
        if (TextUtils.isEmpty(finalAdUnitId)) {
            AdLog.logError("GAD_Info", "Can not get ad unit id, please check.");
            if (null != showCallback) {
                showCallback.onShowFailed(-80, "Ad unit id is not set.");
            }
            if (null != loadCallback) {
                loadCallback.onAdFailedToLoad(-80, "Ad unit id is not set.");
            }
            reportAdEvent(event, action, -80);
            return false;
        }

        return true;
    }

    /**
     * A code of -1 marks a request: action 1 submits load-requested and action 2 show-requested.
     * Any other code is submitted as a load or show failure, and action values other than 1 and 2
     * submit nothing.
     */
    private void reportAdEvent(AdEvents.AdEventBase adEventBase, int action, int code) {
        if (null == adEventBase) {
            return;
        }
        if (code == -1) {
            if (action == 1) {
                adEventBase.loadRequested().submit();
            }
            if (action == 2) {
                adEventBase.showRequested().submit();
            }
        } else {
            if (action == 1) {
                adEventBase.loadFailed(code).submit();
            }
            if (action == 2) {
                adEventBase.showFailed(code).submit();
            }
        }
    }
}
