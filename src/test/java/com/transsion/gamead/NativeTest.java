/*
 * Exercises native ads on AdMob through AdHelper in five steps: a show before any load, a load
 * with the ad switch off, a load and show into a GameNativeAdView through a binder, a show after
 * the media frame loses its MediaView, and a load after three failures. A single Rec writes every
 * load and show callback into the shared calls list. The list is cleared between steps, so each
 * assertion reads the exact callback order for that step.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.NativeAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Native on AdMob: loadNative, showNative into the game's view through its binder, closeNative. */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    private final List<String> calls = new ArrayList<>();

    private class Rec implements GameAdShowListener, GameAdLoadListener {
        @Override public void onAdLoaded() { calls.add("loaded"); }
        @Override public void onAdFailedToLoad(int code, String message) { calls.add("failed " + code); }
        @Override public void onShow() { calls.add("show"); }
        @Override public void onClick() { calls.add("click"); }
        @Override public void onClose() { calls.add("close"); }
        @Override public void onShowFailed(int code, String message) { calls.add("showFailed " + code); }
        @Override public void onAdImpression() { calls.add("impression"); }
    }

    @Test
    public void loadsShowsAndCloses() throws Exception {
        TestHost.init(TestHost.ADMOB, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rec rec = new Rec();
        GameNativeAdView view = new GameNativeAdView(activity);
        LinearLayout layout = new LinearLayout(activity);
        TextView headline = new TextView(activity), body = new TextView(activity);
        FrameLayout media = new FrameLayout(activity);
        media.addView(new MediaView(activity, null));
        GameNativeAdViewBinder binder = new GameNativeAdViewBinder();
        binder.customView = layout;
        // The eight views get ids 1 to 8 in array order, and the binder fields below name them by
        // those ids. The array order must therefore match the binder: headline 1, body 2, media
        // frame 3, call to action 4, icon 5, price 6, star rating 7, store 8.
        android.view.View[] views = {headline, body, media, new Button(activity), new ImageView(activity),
                new TextView(activity), new RatingBar(activity), new TextView(activity)};
        for (int i = 0; i < views.length; i++) {
            views[i].setId(i + 1);
            layout.addView(views[i]);
        }
        binder.headlineId = 1;
        binder.bodyId = 2;
        binder.mediaViewId = 3;
        binder.callToActionId = 4;
        binder.iconId = 5;
        binder.priceId = 6;
        binder.starRatingId = 7;
        binder.storeId = 8;

        // Shown before any load: -3, and a load starts.
        AdHelper.showNative(view, binder, rec);
        TestHost.settle();
        assertEquals("[showFailed -3]", calls.toString());

        // With the ad switch off nothing loads.
        calls.clear();
        // With adSwitchFlag at 0, loadNative reports nothing at all, not even a failure; setting
        // it back to 1 restores ads for the rest of the test.
        ReflectionHelpers.setStaticField(AdConfigHelper.class, "adSwitchFlag", 0);
        AdHelper.loadNative(rec);
        TestHost.settle();
        assertEquals("[]", calls.toString());
        ReflectionHelpers.setStaticField(AdConfigHelper.class, "adSwitchFlag", 1);

        AdHelper.loadNative(rec);
        TestHost.settle();
        AdHelper.showNative(view, binder, rec);
        TestHost.settle();
        assertEquals("[loaded, show, impression]", calls.toString());
        assertEquals("Stand-in native ad", headline.getText().toString());
        assertEquals("A stand-in ad for the example", body.getText().toString());
        // Show leaves exactly one child in the GameNativeAdView, and closeNative removes it.
        assertEquals(1, view.getChildCount());
        AdHelper.closeNative();
        assertEquals(0, view.getChildCount());

        // A media frame holding no media view: the ad that the close loaded shows without media.
        ((ViewGroup) layout.getParent()).removeView(layout);
        media.removeAllViews();
        calls.clear();
        TestHost.settle();
        AdHelper.showNative(view, binder, rec);
        TestHost.settle();
        assertEquals("[loaded, show, impression]", calls.toString());

        // Three failures in a row give up, and the next load is not taken for a pending retry.
        GameAd loader = ReflectionHelpers.getField(NativeAdManager.getNativeInstance(), "loader");
        for (int i = 0; i < 3; i++) {
            loader.onLoadFailed(3, "no fill", "admob");
        }
        calls.clear();
        AdHelper.loadNative(rec);
        TestHost.settle();
        assertEquals("[loaded]", calls.toString());
    }
}
