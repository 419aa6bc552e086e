package com.transsion.gamead.impl.topon;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.GameBannerAd;

/**
 * Refresh task. run logs the refresh, then throw null raises a NullPointerException.
 */
class GameBannerAd$2 implements Runnable {
    GameBannerAd this$0;

    GameBannerAd$2(GameBannerAd bannerAd) {
    }

    @Override
    public void run() {
        AdLog.logDebug("GAD_Banner", "Banner refresh.");
        throw null;
    }
}
