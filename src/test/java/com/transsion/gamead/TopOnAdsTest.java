package com.transsion.gamead;

import com.transsion.gamead.proguard.TopOnInterstitialAd;
import com.transsion.gamead.proguard.TopOnRewardAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopOnAdsTest {
    /** TopOn's own adapters: interstitial and reward load, show, reload on close and destroy. */
    @Test
    public void interstitialAndRewardCycle() throws Exception {
        AdCalls.cycle(TestHost.TOPON, TopOnInterstitialAd.class, TopOnRewardAd.class);
    }
}
