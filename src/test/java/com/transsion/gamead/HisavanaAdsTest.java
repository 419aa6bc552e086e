package com.transsion.gamead;

import com.transsion.gamead.proguard.HsInterstitialAd;
import com.transsion.gamead.proguard.RewardAdImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HisavanaAdsTest {
    /** Hisavana's own adapters: interstitial and reward load, show, reload on close and destroy. */
    @Test
    public void interstitialAndRewardCycle() throws Exception {
        AdCalls.cycle(TestHost.HISAVANA, HsInterstitialAd.class, RewardAdImpl.class);
    }
}
