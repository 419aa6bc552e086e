/*
 * Walks AdHelper's interstitial and reward calls through each guard in turn and compares the text
 * of calls.take() for each step. As the assertions show, each take() holds only the callbacks
 * since the previous one. Switch and unit-id changes are undone right after their calls, so the
 * later steps still run against a normal ADMOB init.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AdImplProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** AdManager's checks and their codes, for interstitial and reward alike. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialChecksTest {
    @Test
    public void checksGiveTheirCodes() throws Exception {
        final AdCalls calls = new AdCalls();
        // Before TestHost.init both loads fail with -10, one entry per ad type.
        AdHelper.loadInterstitial(RuntimeEnvironment.getApplication(), calls);
        AdHelper.loadReward(RuntimeEnvironment.getApplication(), calls);
        assertEquals("before init", "[loadFailed -10, loadFailed -10]", calls.take());

        TestHost.init(TestHost.ADMOB, false);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain thread, joined before the check, makes both loads come from off the main thread,
        // which gives -20.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                AdHelper.loadInterstitial(activity, calls);
                AdHelper.loadReward(activity, calls);
            }
        });
        worker.start();
        worker.join();
        assertEquals("off the main thread", "[loadFailed -20, loadFailed -20]", calls.take());

        // A null context gives -30 for both loads.
        AdHelper.loadInterstitial(null, calls);
        AdHelper.loadReward(null, calls);
        assertEquals("no context", "[loadFailed -30, loadFailed -30]", calls.take());

        // Show fails with the same -40 as load while the switch is off; the switch is set back to
        // true at once because later steps need ads enabled.
        AdInitializer.get().totalSwitch = false;
        AdHelper.loadInterstitial(activity, calls);
        AdHelper.showReward(activity, calls);
        AdInitializer.get().totalSwitch = true;
        assertEquals("ad switch off", "[loadFailed -40, showFailed -40]", calls.take());

        // Both ids are saved first, and each is restored right after its own load, so only one id
        // is empty at a time.
        String interstitialUnit = AdInitializer.get().interstitialUnitId, rewardUnit = AdInitializer.get().rewardUnitId;
        AdInitializer.get().interstitialUnitId = "";
        AdHelper.loadInterstitial(activity, calls);
        AdInitializer.get().interstitialUnitId = interstitialUnit;
        AdInitializer.get().rewardUnitId = "";
        AdHelper.loadReward(activity, calls);
        AdInitializer.get().rewardUnitId = rewardUnit;
        assertEquals("empty unit id", "[loadFailed -80, loadFailed -80]", calls.take());

        // No earlier load in this test succeeded, so the first show fails with -3 for nothing
        // loaded, and the second, right behind it, fails with -60.
        TestHost.settle();
        AdHelper.showInterstitial(activity, calls);
        AdHelper.showInterstitial(activity, calls);
        TestHost.settle();
        assertEquals("two shows in quick succession", "[showFailed -3, showFailed -60]", calls.take());

        // The policy on, with no interstitial for the source in force: the load goes on without one, and none is ready.
        InterstitialPolicy.Holder.INSTANCE.enabled = true;
        // Source 0 and a null interstitialAd field leave nothing to load into; the only check is
        // that the load does not make an interstitial ready.
        ReflectionHelpers.setStaticField(AdConfigHelper.class, "adSourceType", 0);
        ReflectionHelpers.setField(AdImplProvider.getInstance(), "interstitialAd", null);
        AdHelper.loadInterstitial(activity, calls);
        TestHost.settle();
        assertFalse(AdHelper.isInterstitialReady());
    }
}
