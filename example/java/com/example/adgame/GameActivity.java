/*
 * Hosts the example game's single screen and turns each action name into one AdHelper or SSP call.
 * Every callback is printed through print, the same "[example]" channel ExampleRunner writes to.
 * onCreate starts the SDK through the application, so init begins each time the activity is
 * created. Load, Show and AppOpen only echo callbacks, tagged with the ad kind. Show extends Load,
 * so one object serves as load, show, reward and banner listener. The banner, nativeView and ssp
 * fields hold objects that later actions read, so an action such as closeBanner or isSspReady
 * needs its load or show action to have run first.
 */
package com.example.adgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cloud.hisavana.sdk.SspInterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.cloud.hisavana.sdk.data.bean.response.BidInfo;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.OnOpenAppLoadListener;
import com.transsion.gamead.OnOpenAppShowListener;
import com.transsion.gamead.impl.TGBannerView;
import com.transsion.gamead.policy.PolicyActivity;
import com.transsion.gamead.policy.activity.CPActivityInterface;

/** The example game's one screen: it starts the SDK and makes the AdHelper calls, printing every callback. */
public class GameActivity extends Activity {
    /**
     * Set by loadBanner; closeBanner and bannerState read it.
     */
    private TGBannerView banner;
    /**
     * Set by showNative and read by closeNative.
     */
    GameNativeAdView nativeView;
    /**
     * Set by loadSsp; isSspReady, showSsp and releaseSsp use this instance.
     */
    private SspInterstitialAd ssp;

    /**
     * Writes to System.out, so lines appear in the test console whether or not -Dlog=on is set.
     */
    static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty layout gives the window a content view before the SDK starts.
        setContentView(new LinearLayout(this));
        ((ExampleApp) getApplication()).startAds();
    }

    /** Performs one action of the README's example command. */
    void perform(String action) {
        // Each name maps to one call; the listeners are new per call and carry the ad kind, so a
        // callback line such as "reward onShow" tells which ad it came from.
        switch (action) {
            case "reportDeepLink": AdHelper.reportDeepLink(); break;
            case "loadInterstitial": AdHelper.loadInterstitial(this, new Load("interstitial")); break;
            case "isInterstitialReady": print("interstitial ready " + AdHelper.isInterstitialReady()); break;
            case "showInterstitial": AdHelper.showInterstitial(this, new Show("interstitial")); break;
            case "destroyInterstitial": AdHelper.destroyInterstitial(); break;
            case "loadReward": AdHelper.loadReward(this, new Load("reward")); break;
            case "isRewardReady": print("reward ready " + AdHelper.isRewardReady()); break;
            case "showReward": AdHelper.showReward(this, new Show("reward")); break;
            case "destroyReward": AdHelper.destroyReward(); break;
            case "loadBanner":
                // The listener is set before load, so load callbacks are heard.
                banner = AdHelper.newInstanceTGBannerView(this);
                banner.setListener(new Show("banner"));
                banner.load(this);
                break;
            case "closeBanner": banner.close(this); break;
            case "bannerState":
                // A banner attached to content has a non-null parent; the child count shows how
                // many ad views it holds.
                print("banner in content " + (banner.getParent() != null) + ", ad views " + banner.getChildCount());
                break;
            case "loadNative": AdHelper.loadNative(new Load("native")); break;
            case "showNative": showNative(); break;
            case "closeNative":
                AdHelper.closeNative();
                // Printed after closeNative, so the count shows how many views remain in the
                // container after closing.
                print("native view holds " + nativeView.getChildCount() + " views");
                break;
            case "loadAppOpenAd": AdHelper.loadAppOpenAd(this, new AppOpen()); break;
            case "isOpenAppAdReady": print("app open ready " + AdHelper.isOpenAppAdReady()); break;
            case "showAppOpenAd": AdHelper.showAppOpenAd(this, new AppOpen()); break;
            case "destroyAppOpenAd": AdHelper.destroyAppOpenAd(); break;
            case "showAppOpen": AdHelper.showAppOpen(5, new Load("splash")); break;
            case "disableAppOpen": AdHelper.enableAppOpen(false); break;
            // Only starts the intent; ExampleRunner's open then builds PolicyActivity and prints
            // what it shows.
            case "policy": startActivity(new Intent(this, PolicyActivity.class)); break;
            case "listenActivityStart":
                AdHelper.listenerActivityStart(new CPActivityInterface.StartActivityInterface() {
                    @Override
                    public void onActivityStart(String activityName) {
                        print("activity started " + activityName);
                    }
                });
                break;
            case "endPolicy": AdHelper.endActivity(PolicyActivity.class.getName(), 0); break;
            case "loadSsp":
                ssp = new SspInterstitialAd("example_position");
                ssp.loadAd();
                ssp.handleBidSuccess(new BidInfo());
                break;
            case "isSspReady": print("ssp ready " + ssp.isReadyToShow()); break;
            case "showSsp": ssp.showAd(); break;
            case "releaseSsp": ssp.release(); break;
            default: print("unknown action " + action);
        }
    }

    /**
     * Builds the native layout in code instead of inflating one. Ids 1 to 8 are headline, body,
     * media frame, call to action, icon, price, rating and store. The binder below names the same
     * numbers, so an id changed in one place must change in the other. customView is set, so
     * layoutId stays 0 and is not used.
     */
    private void showNative() {
        LinearLayout layout = new LinearLayout(this);
        TextView headline = new TextView(this);
        TextView body = new TextView(this);
        FrameLayout media = new FrameLayout(this);
        headline.setId(1);
        body.setId(2);
        media.setId(3);
        // The media frame holds a MediaView, which fills the mediaViewId slot.
        media.addView(new MediaView(this, null));
        layout.addView(headline);
        layout.addView(body);
        layout.addView(media);
        // The binder names every asset view AdmobNativeAd fills: call to action, icon, price, rating, store.
        View[] more = {new Button(this), new ImageView(this), new TextView(this), new RatingBar(this), new TextView(this)};
        for (int i = 0; i < more.length; i++) {
            // i runs 0 to 4, so ids 4 to 8 go to the Button, ImageView, TextView, RatingBar and
            // TextView in that order, matching the binder's callToActionId through storeId.
            more[i].setId(4 + i);
            layout.addView(more[i]);
        }
        GameNativeAdViewBinder binder = new GameNativeAdViewBinder();
        binder.customView = layout;
        binder.headlineId = 1;
        binder.bodyId = 2;
        binder.mediaViewId = 3;
        binder.callToActionId = 4;
        binder.iconId = 5;
        binder.priceId = 6;
        binder.starRatingId = 7;
        binder.storeId = 8;
        nativeView = new GameNativeAdView(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the container is added to content before
        // showNative fills it.
        addContentView(nativeView, new LinearLayout.LayoutParams(-1, -2));
        AdHelper.showNative(nativeView, binder, new Show("native"));
        // Read right after the call, so it shows only text set during showNative itself.
        print("native view shows '" + headline.getText() + "' / '" + body.getText() + "'");
    }

    /**
     * Tags every printed callback with the ad kind given at construction.
     */
    private static class Load implements GameAdLoadListener {
        final String ad;

        Load(String ad) {
            this.ad = ad;
        }

        @Override
        public void onAdLoaded() {
            print(ad + " onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(int code, String message) {
            print(ad + " onAdFailedToLoad " + code + " " + message);
        }
    }

    /**
     * Serves load, show, reward and banner callbacks at once; onAdImpression is declared by both
     * GameAdShowListener and GameAdBannerListener, and this one method satisfies both.
     */
    private static class Show extends Load implements GameAdRewardShowListener, GameAdBannerListener {
        Show(String ad) {
            super(ad);
        }

        @Override
        public void onShow() {
            print(ad + " onShow");
        }

        @Override
        public void onClick() {
            print(ad + " onClick");
        }

        @Override
        public void onClose() {
            print(ad + " onClose");
        }

        @Override
        public void onShowFailed(int code, String message) {
            print(ad + " onShowFailed " + code + " " + message);
        }

        @Override
        public void onAdImpression() {
            print(ad + " onAdImpression");
        }

        @Override
        public void onUserEarnedReward(GameRewardItem item) {
            // Compares by identity, so the shared constant prints by name instead of through
            // Object.toString.
            print(ad + " onUserEarnedReward " + (item == GameRewardItem.DEFAULT_REWARD ? "DEFAULT_REWARD" : item));
        }

        @Override
        public void onAdOpened() {
            print(ad + " onAdOpened");
        }

        @Override
        public void onAdClosed() {
            print(ad + " onAdClosed");
        }
    }

    /**
     * Serves as both load and show listener; onAdError, declared once in OnOpenAppErrorListener,
     * covers errors from both.
     */
    private static class AppOpen implements OnOpenAppLoadListener, OnOpenAppShowListener {
        @Override
        public void onAdLoaded() {
            print("app open onAdLoaded");
        }

        @Override
        public void onAdShowed() {
            print("app open onAdShowed");
        }

        @Override
        public void onAdClicked() {
            print("app open onAdClicked");
        }

        @Override
        public void onAdDismissed() {
            print("app open onAdDismissed");
        }

        @Override
        public void onAdError(int code, String message) {
            print("app open onAdError " + code + " " + message);
        }
    }
}
