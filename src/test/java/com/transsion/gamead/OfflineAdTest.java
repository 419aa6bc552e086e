/*
 * Covers the offline ad served by the provider app. With BgaInfoProvider registered before init,
 * PsAdProvider loads its ad. Once the online interstitial is destroyed, an interstitial show falls
 * back to PsAdActivity, whose buttons track clicks, open the web view and close the page. The
 * calls list gathers the load and show callbacks in order across steps, and is cleared where a
 * step starts fresh; BgaInfoProvider.CALLS records what the provider app was asked.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.bgainfo.BgaInfoProvider;
import com.transsion.gamead.impl.BaseInterstitial;
import com.transsion.gamead.impl.ps.PsAdActivity;
import com.transsion.gamead.impl.ps.PsAdProvider;
import com.transsion.gamead.impl.ps.PsInterstitialWebViewActivity;
import com.transsion.gamead.proguard.AdImplProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineAdTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * Each call hands out a new Listener, but they all write to the same calls list.
     */
    private Listener listener() {
        return new Listener();
    }

    private class Listener implements GameAdLoadListener, GameAdShowListener {
            @Override public void onAdLoaded() { calls.add("loaded"); }
            @Override public void onAdFailedToLoad(int code, String message) { calls.add("failed " + code); }
            @Override public void onAdImpression() { }
            @Override public void onShow() { calls.add("show"); }
            @Override public void onClick() { calls.add("click"); }
            @Override public void onClose() { calls.add("close"); }
            @Override public void onShowFailed(int code, String message) { calls.add("showFailed " + code); }
    }

    @Test
    public void providerAdLoadsShowsClicksAndCloses() throws Exception {
        Application app = TestHost.init(TestHost.HISAVANA, true);
        assertEquals(1, PsAdProvider.adState);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // Slip: ad info that does not parse fails the load once, not twice.
        JSONObject info = BgaInfoProvider.data.getJSONObject("adInfo");
        // The real adInfo value is kept and put back after the bad-JSON load, so later loads parse
        // normally; exactly one failure, -20, is expected.
        Object ad = info.get("adInfo");
        info.put("adInfo", "{not json");
        PsAdProvider.getInstance().loadAd(listener());
        TestHost.settle();
        assertEquals("[failed -20]", calls.toString());
        info.put("adInfo", ad);
        calls.clear();

        AdHelper.loadInterstitial(game, listener());
        // Polls up to 20 settles until the provider reports its ad as cached.
        for (int i = 0; i < 20 && !PsAdProvider.getInstance().isCached(); i++) {
            TestHost.settle();
        }
        assertEquals("[loaded]", calls.toString());
        assertTrue(PsAdProvider.getInstance().isCached());

        // The online ad gone, the offline one serves.
        ((BaseInterstitial) AdImplProvider.getInstance().getInterstitialAd()).destroy();
        calls.clear();
        AdHelper.showInterstitial(game, listener());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PsAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PsAdActivity> page = Robolectric.buildActivity(PsAdActivity.class, intent).setup();
        TestHost.settle();
        PsAdActivity activity = page.get();
        assertEquals("Block Garden", ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Grow a garden one block at a time.",
                ((TextView) activity.findViewById(R.id.tv_app_desc)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_app_icon)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_app_desc)).getDrawable());
        assertEquals("[show]", calls.toString());

        // openType 1 tells the provider; 3 opens the link in the web view.
        activity.findViewById(R.id.btn_install).performClick();
        PsAdProvider.getInstance().getAdInfo().openType = 3;
        activity.findViewById(R.id.btn_install).performClick();
        TestHost.settle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(PsInterstitialWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/block-garden", web.getStringExtra("link"));

        activity.findViewById(R.id.btn_close).performClick();
        TestHost.settle();
        assertTrue(activity.isFinishing());
        // Close finishes the page and reports close, then the refill's loaded. containsAll ignores
        // order, so the three provider entries may appear in any order among the others.
        assertEquals("[show, close, loaded]", calls.toString());
        assertTrue(BgaInfoProvider.CALLS.toString(), BgaInfoProvider.CALLS.containsAll(java.util.Arrays.asList(
                "track 1001 1", "openHalfPage 1001", "track 1001 3")));
        // A close refills from the provider.
        assertTrue(PsAdProvider.getInstance().isCached());
    }
}
