/*
 * Loads one AdMob native ad and binds it into a view supplied by the game. load(listener) checks
 * the unit id and skips the call while a load or retry is running. loadNativeAd builds an AdLoader
 * with muted video; each loaded ad replaces and destroys the previous one. Its AdListener forwards
 * clicks, closes, failures and impressions to the reporter and the current showListener.
 * showNativeAd needs a loaded ad: without one, it starts a load and fails the show with -3; with
 * one, it wraps the binder's view in a NativeAdView and fills each asset. releaseAd destroys the
 * ad and view, and starts a new load when an ad was held.
 */
package com.transsion.gamead.proguard;

import android.app.Application;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamecore.util.GameSDKUtils;

public final class AdmobNativeAd extends GameAd implements NativeAdLoader {
    private NativeAd nativeAd;
    NativeAdView nativeAdView;
    String adUnitId;
    /**
     * Built once in the constructor with the unit id read at that time.
     */
    private AdEvents.NativeAdReporter reporter;

    public AdmobNativeAd() {
        super("GameNativeAd");
        adUnitId = AdUnitIds.nativeUnitId();
        reporter = new AdEvents.NativeAdReporter(adUnitId);
        if (adUnitId != null) {
            adUnitId.trim().length();
        }
    }

    private void loadNativeAd() {
        AdLog.logDebug("GAD_Native",
            "Prepare to load native by admob. The ad unit id = " + adUnitId);
        // Marks the base-class loading state before the request is built; the busy check in
        // load(listener) runs against that state.
        markLoading();
        // The loader uses the application from AdInitializer, not the display context, so loading
        // needs no activity.
        Application application = AdInitializer.get().application;
        AdLoader.Builder builder = new AdLoader.Builder(application, adUnitId);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public final void onNativeAdLoaded(NativeAd loadedAd) {
                AdLog.logDebug("GAD_Native", "On native ad load successful by admob.");
                // Destroying the previous ad before replacing it keeps at most one native ad held
                // at a time.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = loadedAd;
                notifyLoaded();
                reporter.loadResult(true).send();
            }
        });

        VideoOptions videoOptions =
            new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions =
            new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public final void onAdClicked() {
                super.onAdClicked();
                AdLog.logDebug("GAD_Native", "On native ad clicked by admob.");
                reporter.click().send();
                if (showListener != null) {
                    showListener.onClick();
                }
            }

            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                AdLog.logDebug("GAD_Native", "On native ad closed by admob.");
                if (showListener != null) {
                    showListener.onClose();
                }
                reporter.close().send();
            }

            @Override
            public final void onAdFailedToLoad(LoadAdError adError) {
                AdLog.logDebug("GAD_Native",
                    "On native ad failed to load by admob.Error code = " + adError.getCode()
                        + ",error message = " + adError.getMessage());
                // Passes the SDK code and message, plus a fixed description, to the base-class
                // failure handling.
                onLoadFailed(adError.getCode(), adError.getMessage(), "AdMob native fail to load.");
                reporter.loadResult(false).send();
            }

            @Override
            public final void onAdImpression() {
                super.onAdImpression();
                AdLog.logDebug("GAD_Native", "On native ad impression by admob.");
                if (showListener != null) {
                    // The SDK impression is the only trigger for both onShow and onAdImpression;
                    // no separate show callback exists.
                    showListener.onShow();
                    showListener.onAdImpression();
                }
                reporter.impression(true).send();
            }

            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                AdLog.logDebug("GAD_Native", "On native ad loaded by admob.");
            }

            @Override
            public final void onAdOpened() {
                super.onAdOpened();
                AdLog.logDebug("GAD_Native", "On native ad opened by admob.");
            }
        }).build();

        AdLog.logDebug("GAD_Native",
            "Call to load native ad by admob.");
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected final void load() {
        loadNativeAd();
    }

    @Override
    public final void load(GameAdLoadListener listener) {
        AdLog.logDebug("GAD_Native",
            "Load native ad by admob.");
        // The listener is stored before either check, so even a call that returns early replaces
        // the listener that later results go to.
        loadListener = listener;
        // A null, empty or whitespace-only id fails at once with -1 and makes no SDK call.
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("Admob Native AD Unit Id is not Set!");
            listener.onAdFailedToLoad(-1, "Admob Native AD Unit Id is not Set!");
            AdLog.logError("GAD_Native",
                "Admob Native AD Unit Id is not Set!");
            return;
        }

        // A second call while busy returns quietly; the listener stored above gets the running
        // load's result.
        if (isLoadingOrRetrying()) {
            AdLog.logWarning("GAD_Native",
                "Load native ad is working by admob.");
            return;
        }

        loadNativeAd();
    }

    @Override
    public final void showNativeAd(GameNativeAdView nativeAdContainer, GameNativeAdViewBinder adViewBinder, GameAdShowListener adShowListener) {

        AdLog.logDebug("GAD_Native",
            "Admob will show native ad.");

        if (TextUtils.isEmpty(adUnitId)) {
            AdLog.logError("GAD_Native",
                "Admob native ad unit id is not set!");
            return;
        }
        reporter.showRequest().send();
        showListener = adShowListener;
        // Without a ad, pending retries are cancelled and a new load starts with the stored
        // listener, and the show fails at once with -3.
        if (nativeAd == null) {
            cancelRetry();
            load(loadListener);
            adShowListener.onShowFailed(-3, "not ready");
            return;
        }
        nativeAdView = new NativeAdView(nativeAdContainer.getContext());
        // Earlier content in the container is removed, so repeated shows do not stack ad views.
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addNativeView(nativeAdView);

        // A view supplied by the binder wins over inflating its layout.
        View childView = adViewBinder.customView;
        if (childView == null) {
            childView =
                LayoutInflater.from(nativeAdContainer.getContext()).inflate(adViewBinder.layoutId, null);
        }
        // The binder's view becomes the only child of the NativeAdView, and the lookups below
        // search inside it.
        nativeAdView.addView(childView);

        initializeAdView(nativeAdView, adViewBinder);
    }

    private void initializeAdView(NativeAdView adView, GameNativeAdViewBinder adViewBinder) {
        AdLog.logDebug("GAD_Native",
            "Config view and show native ad ui by admob.");
        // The media frame id must resolve to a FrameLayout. Its first child, if any, must be a
        // MediaView; setMediaContent below runs only with one.
        FrameLayout adMediaViewFrame = adView.findViewById(adViewBinder.mediaViewId);
        if (adMediaViewFrame.getChildCount() > 0) {
            MediaView adMediaView = (MediaView) adMediaViewFrame.getChildAt(0);
            adView.setMediaView(adMediaView);
        }
        adView.setHeadlineView(adView.findViewById(adViewBinder.headlineId));
        adView.setBodyView(adView.findViewById(adViewBinder.bodyId));
        adView.setCallToActionView(adView.findViewById(adViewBinder.callToActionId));
        adView.setIconView((ImageView) adView.findViewById(adViewBinder.iconId));
        adView.setPriceView(adView.findViewById(adViewBinder.priceId));
        adView.setStarRatingView(adView.findViewById(adViewBinder.starRatingId));
        adView.setStoreView(adView.findViewById(adViewBinder.storeId));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // An empty media frame registers no media view, and the ad shows without its media.
        if (adView.getMediaView() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        if (nativeAd.getBody() == null) {
            // Missing text assets are set INVISIBLE, so they keep their space and the layout stays
            // in place.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // A missing icon is set GONE instead, so it takes up no space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView())
                .setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);

        // A video lifecycle listener is attached only when the media content has video.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoLifecycleListener());
        }
    }

    @Override
    public final void releaseAd() {
        // Captured before the ad is destroyed, because the reload decision below depends on it.
        boolean hadNativeAd = nativeAd != null;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (nativeAdView != null) {
            nativeAdView.destroy();
            // Detaching the destroyed view from its parent keeps it from staying on screen inside
            // the game's container.
            if (nativeAdView.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
            }
            nativeAdView = null;
        }
        // Reload only when an ad was actually released.
        if (hadNativeAd) {
            // Calls loadNativeAd directly, so the unit-id and busy checks in load(listener) do not
            // apply to this reload.
            loadNativeAd();
        }
    }
}
