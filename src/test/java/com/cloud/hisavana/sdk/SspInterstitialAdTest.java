/*
 * Runs an SSP interstitial through load, show, bid success and release, and counts "ad shown" log
 * lines to check that a show only happens while the ad holds a bid.
 */
package com.cloud.hisavana.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cloud.hisavana.sdk.data.bean.response.BidInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SspInterstitialAdTest {
    private static long shown() {
        // Runs pending main-looper work first, so posted show work has logged before the count is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        // The count adds up over the whole test, which is why it stays 1 after the show that
        // follows release.
        return ShadowLog.getLogsForTag("ssp").stream().filter(l -> "ad shown".equals(l.msg)).count();
    }

    @Test
    public void bidLoadsShowsAndReleases() {
        SspInterstitialAd ad = new SspInterstitialAd("example_position");
        ad.loadAd();
        ad.showAd();
        // Without a bid, loadAd alone does not make the ad ready, and the show before it logs
        // nothing.
        assertFalse(ad.isReadyToShow());
        assertEquals(0, shown());

        ad.handleBidSuccess(new BidInfo());
        // The bid result is applied through the main looper, so readiness is only checked after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isReadyToShow());
        ad.showAd();
        assertEquals(1, shown());

        ad.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isReadyToShow());
        ad.showAd();
        // After release the ad is no longer ready, and a further show adds no "ad shown" line.
        assertEquals(1, shown());
    }
}
