/*
 * Counts log lines under the "AthenaCust" tag that contain a given text, to check that events
 * reach Athena. A deep-link report made before init is held and sent once init runs, while one
 * made after init goes out at once. Each init step and a successful interstitial load are also
 * reported.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The SDK's events as the Athena stand-in receives them; the deep-link report before and after init. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void deepLinkWaitsForInitThenGoesAtOnceAndEachStepIsReported() throws Exception {
        // Before init nothing goes out; the report is held.
        AdHelper.reportDeepLink();
        assertEquals(0, count("event=deep_link"));
        TestHost.init(TestHost.ADMOB, false);
        // init sends the held report exactly once.
        assertEquals(1, count("event=deep_link"));
        for (String step : new String[]{"event=sdk_info", "step=prepare event=config_request", "engine=Unity",
                "event=ad_source_init", "event=sdk_init_complete"}) {
            assertTrue(step, count(step) > 0);
        }
        // After init a report goes out immediately, bringing the total to two.
        AdHelper.reportDeepLink();
        assertEquals(2, count("event=deep_link"));

        AdHelper.loadInterstitial(Robolectric.buildActivity(Activity.class).setup().get(), new GameAdLoadListener() {
            @Override public void onAdLoaded() { }
            @Override public void onAdFailedToLoad(int code, String message) { }
        });
        TestHost.settle();
        // The load event carries the unit id from the test AdMob setup.
        assertEquals(1, count("action=load_success unit_id=test_admob_interstitial"));
    }

    private static int count(String part) {
        // Collecting the matching messages is not strictly needed to count them, but keeps them in
        // one place.
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AthenaCust")) {
            if (item.msg.contains(part)) {
                found.add(item.msg);
            }
        }
        return found.size();
    }
}
