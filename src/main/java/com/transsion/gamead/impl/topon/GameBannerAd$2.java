package com.transsion.gamead.impl.topon;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.TopOnBannerAd;

/**
 * Refresh task. run logs the refresh, then throw null raises a NullPointerException.
 */
class GameBannerAd$2 implements Runnable {
    TopOnBannerAd this$0;

    GameBannerAd$2(TopOnBannerAd bannerAd) {
    }

    @Override
    public void run() {
        AdLog.logDebug("GAD_Banner", "Banner refresh.");
        throw null;
    }
}
