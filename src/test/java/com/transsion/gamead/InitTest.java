/*
 * Runs a full init from an answer stored in EncryptSP, with the test app posing as the example
 * game. It then checks the ad source, the five unit ids, the upgrade version, and that a second
 * init changes nothing. ConfigServer must be started before its answer is taken, and that answer
 * must be stored before init runs.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.UpgradeDialog;
import com.transsion.gamecore.util.EncryptSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import configserver.ConfigServer;

/** Init with TopOn's answer stored by an earlier launch, the game on channel "example" in release. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Test
    public void storedAnswerSetsSourceUnitIdsAndUpgradeAndASecondInitIsIgnored() throws Exception {
        ConfigServer.start();
        Application app = TestHost.asExampleGame();
        // EncryptSP.init must come before putString; init is expected to start from the TopOn
        // answer stored here, which is why getAdSource reads 3.
        EncryptSP.init(app);
        EncryptSP.putString("sp.key.adconfig", ConfigServer.configAnswer(TestHost.TOPON));
        final List<Integer> states = new ArrayList<>();
        AdInitializer.setInitListener(new InitListener() {
            @Override public void onStateChange(int state, String message) { states.add(state); }
        });
        AdInitializer.init(new AdInitializer.Builder(app).setDebuggable(true).setEnv("release"));
        // Polls up to 100 settles for isInitialized; the extra settle afterwards lets anything
        // posted after the flag turns true run before the states are compared.
        for (int i = 0; i < 100 && !AdInitializer.isInitialized(); i++) {
            TestHost.settle();
        }
        TestHost.settle();
        assertEquals("[-1, 100, 200]", states.toString());
        assertEquals(3, AdConfigHelper.getAdSource());
        AdInitializer ad = AdInitializer.get();
        // The channel's ids from the asset's "online" section; the cloud's non-empty ones win.
        assertEquals(Arrays.asList("example_topon_banner", "cloud_topon_interstitial", "cloud_topon_reward",
                "example_topon_native", "example_topon_appopen"),
                Arrays.asList(ad.bannerUnitId, ad.interstitialUnitId, ad.rewardUnitId, ad.nativeUnitId, ad.appOpenUnitId));
        // The version list names 1.1.0 for this channel, newer than the app's 1.0.0.
        assertEquals("1.1.0", ReflectionHelpers.getStaticField(UpgradeDialog.class, "newVersion"));

        // A second init with other options must leave the instance, the recorded states and the
        // source as they were, so an init after success has no effect.
        AdInitializer.init(new AdInitializer.Builder(app).setDebuggable(false));
        TestHost.settle();
        assertSame(ad, AdInitializer.get());
        assertEquals("[-1, 100, 200]", states.toString());
        assertEquals(3, AdConfigHelper.getAdSource());
    }
}
