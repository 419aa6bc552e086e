/*
 * Runs one AdMob interstitial cycle through AdHelper, with separate AdCalls for load and show, so
 * the reload that a close starts shows up in the load listener. The revenue check reads
 * Robolectric's ShadowLog for the AthenaCust tag.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /** AdMob: load, show with its revenue event, the close starting the next load, destroy, a show with nothing loaded. */
    @Test
    public void loadsShowsReloadsOnCloseAndDestroys() throws Exception {
        TestHost.init(TestHost.ADMOB, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdCalls load = new AdCalls(), show = new AdCalls();
        AdHelper.loadInterstitial(activity, load);
        TestHost.settle();
        assertEquals("[loaded]", load.take());
        assertTrue(AdHelper.isInterstitialReady());

        AdHelper.showInterstitial(activity, show);
        TestHost.settle();
        assertEquals("[show, close]", show.take());
        assertTrue("the impression's revenue is reported", ShadowLog.getLogsForTag("AthenaCust").stream().anyMatch(
                item -> item.msg.contains("ad_paid") && item.msg.contains("ad_type=interstitial")));
        // The listener from the first load receives the reload, with no new loadInterstitial call.
        assertEquals("the close loads the next ad", "[loaded]", load.take());
        assertTrue(AdHelper.isInterstitialReady());

        // Destroy clears the ready state at once, without a settle, and a show after it fails with
        // -3.
        AdHelper.destroyInterstitial();
        assertFalse(AdHelper.isInterstitialReady());
        AdHelper.showInterstitial(activity, show);
        TestHost.settle();
        assertEquals("[showFailed -3]", show.take());
    }
}
