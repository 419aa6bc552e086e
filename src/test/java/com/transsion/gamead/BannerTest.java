/*
 * Checks AdMob banners in two forms. TGBannerView is added to the bottom of the Activity's content
 * on load and removed on close. BannerAdView holds a BannerController's banner view and forwards
 * results to the listener set on it. The test also changes the cloud ad switch and the unit id, to
 * check the failure codes -40 and 1.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BannerAdView;
import com.transsion.gamead.impl.TGBannerView;
import com.transsion.gamead.proguard.AdImplProvider;
import com.transsion.gamead.proguard.BannerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Banner on AdMob: TGBannerView at the bottom of the content, BannerAdView through a BannerController. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /**
     * Shared by both banner forms; cleared between stages, so each assertion sees only its own
     * stage.
     */
    private final List<String> calls = new ArrayList<>();
    private final GameAdBannerListener listener = new GameAdBannerListener() {
        @Override public void onAdLoaded() { calls.add("loaded"); }
        @Override public void onAdFailedToLoad(int code, String message) { calls.add("failed " + code); }
        @Override public void onAdImpression() { calls.add("impression"); }
        @Override public void onAdOpened() { calls.add("opened"); }
        @Override public void onAdClosed() { calls.add("closed"); }
    };

    @Test
    public void loadsClosesAndFails() throws Exception {
        TestHost.init(TestHost.ADMOB, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        TGBannerView banner = AdHelper.newInstanceTGBannerView(activity);
        banner.setListener(listener);

        // The cloud's switch off: -40 and nothing added (the check was inverted).
        ReflectionHelpers.setStaticField(AdConfigHelper.class, "adSwitchFlag", 0);
        banner.load(activity);
        TestHost.settle();
        // With the switch off, load fails with -40 and attaches nothing.
        assertEquals("[failed -40]", calls.toString());
        assertNull(banner.getParent());
        // The switch is set back on, so the later loads in this test see ads allowed.
        ReflectionHelpers.setStaticField(AdConfigHelper.class, "adSwitchFlag", 1);

        calls.clear();
        banner.load(activity);
        TestHost.settle();
        assertEquals("[loaded, impression]", calls.toString());
        // On success the banner is attached directly to the android.R.id.content view.
        assertSame(content, banner.getParent());
        // The banner sits at the bottom of the content, with its ad view as child banner_ad.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(R.id.banner_ad, banner.getChildAt(0).getId());
        banner.close(activity);
        // close detaches the banner and empties it, so it can be loaded again later.
        assertNull(banner.getParent());
        assertEquals(0, banner.getChildCount());

        // BannerAdView: the controller's banner view sits in it and loads there, telling the listener set on the view.
        calls.clear();
        // The BannerController is built with a null second argument.
        BannerAdView adView = new BannerAdView(activity, new BannerController(activity, null), activity);
        adView.setListener(listener);
        // The view is attached before load, since it loads where it sits.
        activity.addContentView(adView, new FrameLayout.LayoutParams(-1, -2));
        adView.load();
        TestHost.settle();
        assertEquals("[loaded, impression]", calls.toString());
        // The controller's banner view is the single child of the adView's first child.
        assertEquals(1, ((FrameLayout) adView.getChildAt(0)).getChildCount());
        adView.close();
        // close removes all of adView's children.
        assertEquals(0, adView.getChildCount());

        // An empty unit id: two retries 10 s apart, then the failure.
        calls.clear();
        // An empty unit id is set on the provider's banner adapter, which TGBannerView's next load
        // uses.
        ReflectionHelpers.setField(AdImplProvider.getInstance().getBannerAd(), "adUnitId", "");
        banner.load(activity);
        // Up to 40 settles, stopping at the first callback, so a failure that never arrives fails
        // the assertion instead of hanging the test.
        for (int i = 0; i < 40 && calls.isEmpty(); i++) {
            TestHost.settle();
        }
        // The final result is a single failure with code 1, with no earlier callback.
        assertEquals("[failed 1]", calls.toString());
    }
}
