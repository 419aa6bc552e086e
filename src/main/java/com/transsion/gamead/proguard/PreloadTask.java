package com.transsion.gamead.proguard;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.ps.PsAdProvider;

/**
 * Run once the config is loaded: with offline ads enabled, fills the offline ad cache ahead of the
 * first interstitial request.
 */
public final class PreloadTask {
    public static void start() {
        if (AdConfigHelper.offlineAdEnabled && !PsAdProvider.getInstance().isCached()) {
            AdLog.logDebug("GAD_Interstitial", "Preload offline ad.");
            PsAdProvider.getInstance().loadAd(null);
        }
    }
}
