/*
 * Public entry point for the offline interstitial, held as one lazily created instance and backed
 * by one PsAdManager. Callers use updateState and isReady to decide whether this source can serve,
 * then call loadAd and showAd. The ad activity reports back through onPsEvent and openAd. The
 * static adState is 1 when the provider reports a version, 10 when it does not but cached JSON
 * exists, 0 when neither, and -1 after a failed connection.
 */
package com.transsion.gamead.impl.ps;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.MainTaskRunner;
import com.transsion.gamecore.util.EncryptSP;

/**
 * 此类封装和 ps 通信的结果，以及本地对于 ps 广告的缓存
 */
public final class PsAdProvider {
    public static int adState = -1;

    private final PsAdManager manager;

    private PsAdProvider () {
        manager = new PsAdManager();
    }

    /**
     * The version check comes first, and cached JSON matters only when that check fails.
     */
    public final void updateState() {
        if (!manager.fetchPsVersion()) {
            if (manager.hasCache()) {
                adState = 10;
            } else {
                adState = 0;
            }
        } else {
            adState = 1;
        }
    }

    public final boolean isReady() {
        return (1 == adState) || (10 == adState);
    }

    public final AdInfoBean getAdInfo() {
        return manager.getAdInfo();
    }

    /**
     * A cached ad answers at once on the main thread with onAdLoaded and no provider call.
     * Otherwise the manager loads in the background.
     */
    public final void loadAd(GameAdLoadListener loadListener) {
        AdLog.logDebug("GAD_Interstitial", "User request load offline ad.");
        if (manager.isCached()) {
            new AdEvents.OfflineAdEvent("-1", manager.getPsVersion()).setAction("load", null, 2).send();
            AdLog.logSecretDebug("GAD_Interstitial", "Offline ad had loaded.");
            if (null != loadListener) {
                MainTaskRunner.runOnMainThread(() -> {
                    loadListener.onAdLoaded();
                });
            }
        } else {
            AdLog.logSecretDebug("GAD_Interstitial", "Request offline ad.");
            manager.loadAd(loadListener);
        }
    }

    /**
     * 清除本地保存的广告信息
     */
    public final void clearCache() {
        // Only the stored JSON is blanked here, while the in-memory state and the files stay,
        // unlike PsAdManager.clearCache.
        EncryptSP.putString("adInfo", "");
    }

    public final boolean isCached() {
        return manager.isCached();
    }

    public final void reset() {
        manager.reset();
    }

    /**
     * Refused with -10 unless a load has completed since the last show, because show() clears the
     * cached flag.
     */
    public final void showAd(GameAdShowListener showListener) {
        AdLog.logDebug("GAD_Interstitial", "User quest show offline ad.");
        if (manager.isCached()) {
            manager.show(showListener);
        } else {
            AdLog.logDebug("GAD_Interstitial", "Offline ad not ready while show.");
            new AdEvents.OfflineAdEvent("-1", manager.getPsVersion()).setAction("load", null, -90).send();
            if (showListener != null) {
                showListener.onShowFailed(-10, "You need to load first.");
            }
        }
    }

    public final void onPsEvent(int code, String msg) {
        manager.onPsEvent(code, msg);
    }

    public final void openAd() {
        manager.openAd();
    }

    public static PsAdProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * INSTANCE is built on first use of this holder class, and the JVM's class initialisation
     * makes that happen once.
     */
    static final class InstanceHolder {
        static final PsAdProvider INSTANCE = new PsAdProvider();
    }
}
