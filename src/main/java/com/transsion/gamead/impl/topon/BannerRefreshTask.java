/*
 * Runnable for banner refresh; running it writes a debug line under the banner tag.
 */
package com.transsion.gamead.impl.topon;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.TopOnBannerAd;

class BannerRefreshTask implements Runnable {
    TopOnBannerAd bannerAd;

    BannerRefreshTask(TopOnBannerAd bannerAd) {
    }

    @Override
    public void run() {
        AdLog.logDebug("GAD_Banner", "Banner refresh.");
        throw null;
    }
}
