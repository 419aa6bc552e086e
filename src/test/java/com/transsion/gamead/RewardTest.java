/*
 * Runs an AdMob reward cycle through AdHelper. The show listener's onClose records whether a
 * reward is ready at that moment, so "close ready false" shows that the shown ad is no longer held
 * when close fires. A separate load listener receives the reload that follows the close.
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
public class RewardTest {
    /**
     * AdMob: load, show with the reward and its revenue event, the shown ad not kept, a show from onAdLoaded, destroy and a
     * show with nothing loaded.
     */
    @Test
    public void loadsShowsWithRewardAndDestroys() throws Exception {
        TestHost.init(TestHost.ADMOB, false);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AdCalls show = new AdCalls() {
            @Override
            public void onClose() {
                calls.add("close ready " + AdHelper.isRewardReady());
            }
        };
        AdCalls load = new AdCalls();
        AdHelper.loadReward(activity, load);
        TestHost.settle();
        assertEquals("[loaded]", load.take());
        assertTrue(AdHelper.isRewardReady());

        AdHelper.showReward(activity, show);
        TestHost.settle();
        assertEquals("[show, reward, close ready false]", show.take());
        assertTrue("the impression's revenue is reported", ShadowLog.getLogsForTag("AthenaCust").stream().anyMatch(
                item -> item.msg.contains("ad_paid") && item.msg.contains("ad_type=reward")));
        assertEquals("the close loads the next ad", "[loaded]", load.take());

        AdHelper.destroyReward();
        assertFalse(AdHelper.isRewardReady());
        AdHelper.showReward(activity, show);
        // No settle is needed: a show with nothing loaded reports -90 straight away.
        assertEquals("[showFailed -90]", show.take());

        AdHelper.loadReward(activity, new AdCalls() {
            @Override
            public void onAdLoaded() {
                // The show runs only when this is the first recorded call; otherwise the reload
                // after that show's close would call showReward again.
                if (calls.add("loaded") && calls.size() == 1) {
                    AdHelper.showReward(activity, show);
                }
            }
        });
        TestHost.settle();
        assertEquals("shown from onAdLoaded", "[show, reward, close ready false]", show.take());
    }
}
