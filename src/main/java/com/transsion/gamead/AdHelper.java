package com.transsion.gamead;

import android.app.Activity;
import android.content.Context;

import com.transsion.gamead.impl.BaseInterstitial;
import com.transsion.gamead.impl.TGBannerView;
import com.transsion.gamead.impl.ps.PsAdProvider;
import com.transsion.gamead.policy.activity.ActivityPolicyImpl;
import com.transsion.gamead.policy.activity.CPActivityInterface;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.AdImplProvider;
import com.transsion.gamead.proguard.DeepLinkReporter;
import com.transsion.gamead.proguard.InterstitialAdapter;
import com.transsion.gamead.proguard.OpenAppAdController;
import com.transsion.gamead.proguard.RewardAdApi;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

/**
 * <p>
 * You should initialize or load ad must in main thread.
 */
public final class AdHelper {

    /**
     * 是否需要开启 App Open 广告
     *
     * @param enable 是否要开启 false：关闭，true：开启
     */
    public static void enableAppOpen(boolean enable) {
        // Only stores the flag on AdInitializer. It takes effect wherever that field is read.
        AdInitializer.get().enabled = enable;
    }

    /**
     * 请求库加载 App Open 广告
     *
     * @param context      Context
     * @param loadListener 加载监听
     */
    public static void loadAppOpenAd(final Context context, final OnOpenAppLoadListener loadListener) {
        // App Open calls go straight to OpenAppAdController, without AdManager's init, switch or
        // thread checks.
        OpenAppAdController.getInstance().loadAd(context, loadListener);
    }

    /**
     * 请求库展示 App Open 广告
     *
     * @param showListener   展示监听
     * @param activity       Activity
     */
    public static void showAppOpenAd(Activity activity, final OnOpenAppShowListener showListener) {
        OpenAppAdController.getInstance().showAd(activity, showListener);
    }

    /**
     * <p>查询 App Open 广告是否 ready
     *
     * @return OpenAppAd 是否 ready
     */
    public static boolean isOpenAppAdReady() {
        return OpenAppAdController.getInstance().isAdReady();
    }

    /**
     * <p>释放 App Open 广告资源
     */
    public static void destroyAppOpenAd() {
        OpenAppAdController.getInstance().destroy();
    }

    /**
     * 加载插屏广告
     *
     * @param activity     context of activity
     * @param loadCallback load result callback
     */
    public static void loadInterstitial(Context activity, GameAdLoadListener loadCallback) {
        // Uses getInstance rather than runOnInstance. Both paths yield the same AdManager
        // singleton.
        AdManager.getInstance().loadInterstitial(activity, loadCallback);
    }

    /**
     * check ad's ready state
     *
     * @return is ready to show
     */
    public static boolean isInterstitialReady() {
        // Returns false before SDK init completes or while the ad switch is closed.
        return AdManager.getInstance().isInterstitialReady();
    }

    /**
     * show one interstitial ad
     *
     * @param activity     activity or context
     * @param showCallback show callback
     */
    public static void showInterstitial(final Activity activity, final GameAdShowListener showCallback) {
        // runOnInstance creates the AdManager on first use, so these calls work even if
        // getInstance was never called.
        AdManager.runOnInstance(new AdManager.AdManagerAction() {
            @Override
            public final void apply(AdManager instance) {
                instance.showInterstitial(activity, showCallback);
            }
        });
    }

    /**
     * 请求原生广告
     *
     * @param loadCallback 加载回调
     */
    public static void loadNative(final GameAdLoadListener loadCallback) {
        AdManager.runOnInstance(new AdManager.AdManagerAction() {
            @Override
            public final void apply(AdManager adManager) {
                AdLog.logDebug("GAD_Native", "User request to load native.");
                // Queued through SingleThreadPoolUtil. The ad switch is read when the task runs,
                // not at the moment of this call.
                SingleThreadPoolUtil.submit(new NativeLoadTask(adManager, loadCallback));
            }
        });
    }

    /**
     * 展示原生广告
     *
     * @param adView       ad view
     * @param binder       view binder
     * @param showCallback show callback
     */
    public static void showNative(
            final GameNativeAdView adView,
            final GameNativeAdViewBinder binder,
            final GameAdShowListener showCallback) {
        AdManager.runOnInstance(new AdManager.AdManagerAction() {
            @Override
            public final void apply(AdManager instance) {
                instance.showNative(adView, binder, showCallback);
            }
        });
    }

    /**
     * 关闭原生广告
     */
    public static void closeNative() {
        AdManager.runOnInstance(new AdManager.AdManagerAction() {
            @Override
            public final void apply(AdManager instance) {
                instance.closeNative();
            }
        });
    }

    /**
     * 销毁插屏广告缓存
     */
    public static void destroyInterstitial() {
        AdManager.runOnInstance(new AdManager.AdManagerAction() {
            @Override
            public final void apply(AdManager instance) {
                InterstitialAdapter interstitialAdapter;
                // The online adapter is destroyed only when one exists. The PsAdProvider reset
                // always runs, even without an adapter.
                interstitialAdapter = AdImplProvider.getInstance().getInterstitialAd();
                if (null != interstitialAdapter) {
                    ((BaseInterstitial) interstitialAdapter).destroy();
                }
                PsAdProvider.getInstance().reset();
            }
        });
    }

    /**
     * 请求加载激励广告
     *
     * @param activity     Activity
     * @param loadCallback 加载回调
     */
    public static void loadReward(final Context activity, final GameAdLoadListener loadCallback) {
        AdManager.runOnInstance(new AdManager.AdManagerAction() {
            @Override
            public final void apply(AdManager adManager) {
                adManager.loadReward(activity, loadCallback);
            }
        });
    }

    /**
     * <p>查询广告是否 ready
     *
     * @return ad is ready
     */
    public static boolean isRewardReady() {
        // Returns false before SDK init completes or while the ad switch is closed.
        return AdManager.getInstance().isRewardReady();
    }

    /**
     * 展示激励广告
     *
     * @param activity     activity
     * @param showCallback 展示回调
     */
    public static void showReward(final Activity activity, final GameAdRewardShowListener showCallback) {
        AdManager.runOnInstance(new AdManager.AdManagerAction() {
            @Override
            public final void apply(AdManager adManager) {
                adManager.showReward(activity, showCallback);
            }
        });
    }

    /**
     * 释放广告资源
     */
    public static void destroyReward() {
        AdManager.runOnInstance(new AdManager.AdManagerAction() {
            @Override
            public final void apply(AdManager instance) {
                AdLog.logDebug("GAD_Reward", "User request to destroy reward.");
                // Only the online reward object is destroyed, and nothing else is reset. This is a
                // no-op when getRewardAd returns null.
                RewardAdApi rewardAdApi = AdImplProvider.getInstance().getRewardAd();
                if (null != rewardAdApi) {
                    rewardAdApi.destroy();
                }
            }
        });
    }

    /**
     * 请求 splash ad
     *
     * @param maxLimitSeconds 最长等待请求的秒数
     * @param callback        加载回调
     */
    @Deprecated
    public static void showAppOpen(final int maxLimitSeconds, final GameAdLoadListener callback) {
        // The wait limit is passed through unchanged. The Activity used for the load is captured
        // by lifecycle callbacks registered from this call on.
        AdManager.runOnInstance(new AdManager.AdManagerAction() {
            @Override
            public void apply(AdManager adManager) {
                adManager.loadAppOpen(maxLimitSeconds, callback);
            }
        });
    }

    /**
     * 手动调用，报告 deep link
     */
    public static void reportDeepLink() {
        // Reports directly, skipping the SDK init and ad switch checks that AdManager applies.
        AdLog.logInfo("GAD_DLink", "User request report deep link event by self.");
        DeepLinkReporter.reportDeepLink();
    }

    /**
     * 获得定制的 BannerView
     * @param activity Activity
     * @return 定制的 BannerView
     */
    public static TGBannerView newInstanceTGBannerView(Activity activity) {
        // Each call builds a new view that the caller owns.
        return new TGBannerView(activity);
    }

    public static void listenerActivityStart(final CPActivityInterface.StartActivityInterface callback) {
        AdManager.runOnInstance(new AdManager.AdManagerAction() {
            @Override
            public final void apply(AdManager adManager) {
                ActivityPolicyImpl.getInstance().listenerActivityStart(callback);
            }
        });
    }

    /**
     * 广告页结束处理
     *
     * @param activityName 页面名称
     * @param type         类型
     */
    public static void endActivity(final String activityName, final int type) {
        AdManager.runOnInstance(new AdManager.AdManagerAction() {
            @Override
            public final void apply(AdManager adManager) {
                ActivityPolicyImpl.getInstance().endActivity(activityName, type);
            }
        });
    }
}
