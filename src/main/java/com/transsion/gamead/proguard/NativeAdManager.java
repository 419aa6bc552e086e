package com.transsion.gamead.proguard;

import android.app.Activity;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.admob.AdmobAppOpenAd;
import com.transsion.gamead.impl.hs.HsAppOpenAd;
import com.transsion.gamead.impl.topon.TopOnAppOpenAd;

/**
 * Routes native calls to the native loader (AdMob is the only one) and app open calls to the
 * provider of the ad source in force. Each is created on first use and then kept.
 */
public final class NativeAdManager {
    private static final NativeAdManager NATIVE = new NativeAdManager();
    private static final NativeAdManager OPEN = new NativeAdManager();

    private NativeAdLoader loader;
    private AdProvider provider;

    private NativeAdManager() {
    }

    public static NativeAdManager getNativeInstance() {
        return NATIVE;
    }

    public static NativeAdManager getOpenInstance() {
        return OPEN;
    }

    private NativeAdLoader loader() {
        if (loader == null) {
            loader = new AdmobNativeAd();
        }
        return loader;
    }

    public void loadAd(final GameAdLoadListener listener) {
        // The ad SDK loads on the main thread; this is called from the pool thread.
        AdInitializer.get().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loader().load(listener);
            }
        });
    }

    public void showAd(GameNativeAdView view, GameNativeAdViewBinder binder, GameAdShowListener listener) {
        loader().showNativeAd(view, binder, listener);
    }

    public void closeAd() {
        loader().releaseAd();
    }

    public void loadOpenAd(Activity activity, int seconds, GameAdLoadListener listener) {
        // Same source mapping as AdImplProvider: 2 AdMob, 3 TopOn, 1 hs.
        if (provider == null) {
            switch (AdConfigHelper.getAdSource()) {
                case 2:
                    provider = new AdmobAppOpenAd();
                    break;
                case 3:
                    provider = new TopOnAppOpenAd();
                    break;
                case 1:
                    provider = new HsAppOpenAd();
                    break;
                default:
                    AdLog.logError("GAD_Open", "Unknown ad source while load open ad.");
                    return;
            }
        }
        provider.fetch(activity, seconds, listener);
    }
}
