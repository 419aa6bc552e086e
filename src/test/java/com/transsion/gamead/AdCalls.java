/*
 * Records callbacks as short strings, so tests compare a whole sequence at once, e.g. "[show,
 * close, loaded]". cycle starts the SDK on one ad source, checks which adapter classes the
 * provider picked, then loads, shows and destroys both formats and asserts each callback sequence.
 * Impressions are not recorded, so they never appear in the sequences.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.transsion.gamead.proguard.AdImplProvider;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Records the load and show callbacks of an interstitial or reward ad, in order. */
class AdCalls implements GameAdLoadListener, GameAdRewardShowListener {
    final List<String> calls = new ArrayList<>();

    /** The calls so far, cleared. */
    String take() {
        // Taking the text and then clearing means each assertion sees only the calls made since
        // the previous take.
        String s = calls.toString();
        calls.clear();
        return s;
    }

    @Override public void onAdLoaded() { calls.add("loaded"); }
    @Override public void onAdFailedToLoad(int code, String message) { calls.add("loadFailed " + code); }
    @Override public void onShow() { calls.add("show"); }
    @Override public void onClick() { calls.add("click"); }
    @Override public void onClose() { calls.add("close"); }
    @Override public void onShowFailed(int code, String message) { calls.add("showFailed " + code); }
    @Override public void onAdImpression() { }
    @Override public void onUserEarnedReward(GameRewardItem item) {
        // The default reward shows as plain "reward"; any other item adds its toString.
        calls.add(item == GameRewardItem.DEFAULT_REWARD ? "reward" : "reward " + item);
    }

    /**
     * Inits on this source and takes its interstitial and reward adapters (of these classes) through
     * load, show, the close starting the next load, and destroy.
     */
    static void cycle(String source, Class<?> interstitialClass, Class<?> rewardClass) throws Exception {
        // The second argument is false here, as in every test shown.
        TestHost.init(source, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These checks confirm which adapter classes the provider picked for the source before any
        // ad calls are made.
        assertEquals(interstitialClass, AdImplProvider.getInstance().getInterstitialAd().getClass());
        assertEquals(rewardClass, AdImplProvider.getInstance().getRewardAd().getClass());
        // The reward show recorder writes whether a reward is ready at the moment it closes,
        // instead of a plain "close".
        AdCalls interstitial = new AdCalls(), rewardLoad = new AdCalls(), rewardShow = new AdCalls() {
            @Override
            public void onClose() {
                calls.add("close ready " + AdHelper.isRewardReady());
            }
        };
        AdHelper.loadInterstitial(activity, interstitial);
        AdHelper.loadReward(activity, rewardLoad);
        // Lets the asynchronous loads finish before their callbacks are checked.
        TestHost.settle();
        assertEquals("[loaded]", interstitial.take());
        assertEquals("[loaded]", rewardLoad.take());
        assertTrue(AdHelper.isInterstitialReady() && AdHelper.isRewardReady());

        AdHelper.showInterstitial(activity, interstitial);
        AdHelper.showReward(activity, rewardShow);
        TestHost.settle();
        // The same recorder was the interstitial's load listener, so the reload that follows the
        // close shows up here as "loaded".
        assertEquals("the close loads the next interstitial", "[show, close, loaded]", interstitial.take());
        // "close ready false": at close the shown reward is used up and no next reward has
        // finished loading.
        assertEquals("[show, reward, close ready false]", rewardShow.take());

        AdHelper.destroyInterstitial();
        AdHelper.destroyReward();
        // Both formats report not ready once destroyed.
        assertFalse(AdHelper.isInterstitialReady() || AdHelper.isRewardReady());
    }
}
