package com.transsion.gamead.proguard;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseBanner;
import com.transsion.gamead.impl.BaseInterstitial;
import com.transsion.gamead.impl.BaseReward;

/**
 * Creates the banner, interstitial and reward ad impls for the configured ad source.
 **/
public final class AdImplProvider {
    /**
     * Only keep this instance.
     **/
    private static final AdImplProvider INSTANCE = new AdImplProvider();
    /**
     * Instance of banner impl.
     **/
    private BaseBanner bannerAd;
    /**
     * Instance of interstitial impl.
     **/
    private BaseInterstitial interstitialAd;
    /**
     * Instance of reward impl.
     **/
    private BaseReward rewardAd;

    /**
     * Private, so INSTANCE is the only instance.
     */
    private AdImplProvider() {
    }

    /**
     * Get the instance of manager.
     *
     * @return The instance.
     */
    public static AdImplProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Use to get banner ad impl.
     *
     * @return The impl of banner ad, or null for an unknown ad source.
     */
    public BannerAdDelegate getBannerAd() {
        // Created on the first call and then cached, so a later change of ad source does not swap
        // the impl. An unknown source leaves null, and the next call checks again.
        if (null != bannerAd) {
            return bannerAd;
        }
        // Ad source 2 selects AdMob, 3 selects TopOn and 1 selects the impl logged as hs.
        switch (AdConfigHelper.getAdSource()) {
            case 2:
                bannerAd = new AdmobBannerAd();
                break;
            case 3:
                bannerAd = new TopOnBannerAd();
                break;
            case 1:
                bannerAd = new HsBannerAd();
                break;
        }
        return bannerAd;
    }

    /**
     * Use to get interstitial ad impl.
     *
     * @return The impl of interstitial ad, or null for an unknown ad source.
     */
    public InterstitialAdapter getInterstitialAd() {
        // Same caching and source mapping as getBannerAd.
        if (null != interstitialAd) {
            return interstitialAd;
        }
        switch (AdConfigHelper.getAdSource()) {
            case 2:
                AdLog.logDebug("GAD_Interstitial", "Create interstitial ad impl by admob.");
                interstitialAd = new AdmobInterstitialAd();
                break;
            case 3:
                AdLog.logDebug("GAD_Interstitial", "Create interstitial ad impl by top on.");
                interstitialAd = new TopOnInterstitialAd();
                break;
            case 1:
                AdLog.logDebug("GAD_Interstitial", "Create interstitial ad impl by hs.");
                interstitialAd = new HsInterstitialAd();
                break;
        }
        return interstitialAd;
    }

    /**
     * Use to get reward ad impl.
     *
     * @return The impl of reward ad, or null for an unknown ad source.
     */
    public RewardAdApi getRewardAd() {
        // Same caching and source mapping as getBannerAd.
        if (null != rewardAd) {
            return rewardAd;
        }
        switch (AdConfigHelper.getAdSource()) {
            case 2:
                AdLog.logDebug("GAD_Reward", "Create reward ad impl by admob.");
                rewardAd = new RewardAd();
                break;
            case 3:
                AdLog.logDebug("GAD_Reward", "Create reward ad impl by top on.");
                rewardAd = new TopOnRewardAd();
                break;
            case 1:
                AdLog.logDebug("GAD_Reward", "Create reward ad impl by hs.");
                rewardAd = new RewardAdImpl();
                break;
        }
        return rewardAd;
    }
}
