package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    @Test
    public void loadsAndShowsOnAdMob() throws Exception {
        TestHost.init(TestHost.ADMOB, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        AdHelper.loadInterstitial(activity, new GameAdLoadListener() {
            @Override public void onAdLoaded() { calls.add("loaded"); }
            @Override public void onAdFailedToLoad(int code, String message) { calls.add("failed " + code); }
        });
        TestHost.settle();
        assertEquals("[loaded]", calls.toString());
        assertTrue(AdHelper.isInterstitialReady());
    }
}
