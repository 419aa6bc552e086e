/*
 * Shows an AdMob adaptive banner inside the container kept by the base class. attachBanner creates
 * a fresh AdView and registers a pre-draw listener on the container. On the next pre-draw, that
 * listener removes itself, sizes the banner from the container's measured width and adds it to the
 * container. It then wires an AdListener that feeds the base class's click, close, failure and
 * load handling, sends the request and attaches a paid-event reporter. onAdLoaded records
 * responseId and adSourceId, and the impression and paid-event reports read them later. retryLoad
 * reuses the existing AdView, release only detaches listeners, and clearViews also destroys the
 * view.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.transsion.gamead.R;
import com.transsion.gamead.impl.BaseBanner;

import java.util.UUID;

public final class AdmobBannerAd extends BaseBanner {
    private AdView bannerView;
    /**
     * Created on the first attachBanner call and reused after that, so later calls keep the first
     * activity and collapsibleMode; sharing one instance is what lets release and clearViews
     * unregister it.
     */
    private BannerPreDrawListener preDrawListener;
    /**
     * Stays "" until a load returns response info; the impression and paid-event reports send
     * whatever value is current.
     */
    private String responseId = "";
    /**
     * Stays "-1" while no adapter has been identified; onAdLoaded resets it to "-1" before every
     * read.
     */
    private String adSourceId = "-1";

    @Override
    protected final void retryLoad() {
        // Reissues a plain request on the view that is already sized and wired, so no collapsible
        // extras are sent. After clearViews the view is null and nothing happens.
        if (bannerView != null) {
            reporter.request().send();
            AdRequest request = new AdRequest.Builder().build();
            bannerView.loadAd(request);
        }
    }

    @Override
    protected final void release() {
        if (bannerView != null) {
            // Detaching both listeners keeps SDK callbacks that arrive after release from reaching
            // the reporter or the outer listener.
            bannerView.setAdListener(null);
            bannerView.setOnPaidEventListener(null);
        }
        // The pre-draw listener is still registered if the container never drew, and would
        // otherwise size and load a banner later.
        if (container != null && preDrawListener != null) {
            container.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected final ViewGroup getBannerView() {
        return bannerView;
    }

    @Override
    protected final void clearViews() {
        if (bannerView != null) {
            // After this, getBannerView returns null and retryLoad does nothing until attachBanner
            // builds a new view.
            bannerView.destroy();
            bannerView.removeAllViews();
            bannerView = null;
            // This removal runs only when a view existed, inside the same branch.
            if (container != null && preDrawListener != null) {
                container.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
        }
    }

    @Override
    protected final synchronized void attachBanner(final Activity activity, final int collapsibleMode) {
        new AdEvents.ReportEvent().track(320,"banner");
        bannerView = new AdView(activity);
        bannerView.setId(R.id.banner_ad);
        bannerView.setAdUnitId(adUnitId);
        if (preDrawListener == null) {
            preDrawListener = new BannerPreDrawListener(activity, collapsibleMode);
        }
        // The banner is sized and loaded once the container has been measured.
        container.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        // Removing before adding keeps repeated attach calls from registering the shared listener
        // twice, so one draw pass triggers one load.
        container.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Keeps the activity because both the screen density and the adaptive-size lookup need it.
     */
    private final class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        public BannerPreDrawListener(Activity activity, int collapsibleMode) {
            this.activity = activity;
            this.collapsibleMode = collapsibleMode;
        }

        public Activity activity;
        public int collapsibleMode;

        @Override
        public final boolean onPreDraw() {
            new AdEvents.ReportEvent().track(321,"banner");
            AdLog.logDebug("GAD_Banner", "On get banner view pre draw.");
            try {
                // A missing container is reported as -61 both to the listener and to the reporter;
                // the listener stays registered only in this case.
                if (container == null) {
                    new AdEvents.ReportEvent().track(322,"banner");
                    AdLog.logError("GAD_Banner", "Can not find banner ad container!");
                    if (listener != null) {
                        listener.onAdFailedToLoad(-61, "Can not find banner ad container!");
                    }
                    reporter.loadError(-61).send();
                    return true;
                }

                int adWidth = container.getMeasuredWidth();
                // Unregistering right after reading the width makes the sizing and load run once
                // per registration, not on every frame.
                container.getViewTreeObserver().removeOnPreDrawListener(this);

                // A view that already has a size, or a null view after clearViews, takes the -62
                // branch below.
                if (bannerView != null && bannerView.getAdSize() == null) {
                    float density = activity.getResources().getDisplayMetrics().density;
                    // Converts pixels to dp with truncation: a 1080 px container at density 2.75
                    // gives 392.7, stored as 392 dp.
                    int adWidthDp = (int) (adWidth / density);
                    AdSize adSize =
                        AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidthDp);
                    bannerView.setAdSize(adSize);
                    ViewGroup.LayoutParams lp
                        = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    bannerView.setLayoutParams(lp);
                    container.addView(bannerView);

                    AdRequest request;
                    // 1 collapses at the top, any other non-zero mode at the bottom.
                    if (collapsibleMode != 0) {
                        new AdEvents.ReportEvent().track(323,"banner");
                        Bundle bundle = new Bundle();
                        if (collapsibleMode == 1) {
                            bundle.putString("collapsible", "top");
                        } else {
                            bundle.putString("collapsible", "bottom");
                        }
                        // A new random UUID string is generated for every collapsible request.
                        bundle.putString("collapsible_request_id", UUID.randomUUID().toString());
                        request =
                            new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                                .build();
                    } else {
                        new AdEvents.ReportEvent().track(324,"banner");
                        request = new AdRequest.Builder().build();
                    }

                    // The listener is set before loadAd, so load callbacks for this request are
                    // not missed.
                    bannerView.setAdListener(new AdListener() {
                        @Override
                        public final void onAdClicked() {
                            super.onAdClicked();
                            reportClick();
                        }

                        @Override
                        public final void onAdClosed() {
                            super.onAdClosed();
                            reportClose();
                        }

                        @Override
                        public final void onAdFailedToLoad(@NonNull LoadAdError error) {
                            super.onAdFailedToLoad(error);
                            loadFailed(error.getCode(), error.getMessage());
                        }

                        @Override
                        public final void onAdImpression() {
                            super.onAdImpression();
                            AdLog.logDebug("GAD_Banner", "On banner impression by admob.");
                            reporter.show(adSourceId, responseId).send();
                            if (listener != null) {
                                listener.onAdImpression();
                            }
                        }

                        @Override
                        public final void onAdLoaded() {
                            super.onAdLoaded();
                            // Resetting first means a response without adapter info reports "-1"
                            // instead of the previous load's source; responseId, in contrast,
                            // keeps its old value when responseInfo is null.
                            adSourceId = "-1";
                            if (bannerView != null) {
                                ResponseInfo responseInfo = bannerView.getResponseInfo();
                                if (responseInfo != null) {
                                    AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                                    responseId = responseInfo.getResponseId();
                                    if (adapterResponseInfo != null) {
                                        adSourceId = adapterResponseInfo.getAdSourceId();
                                    }
                                }
                            }
                            reportLoaded();
                        }

                        @Override
                        public final void onAdOpened() {
                            super.onAdOpened();
                            onBannerOpened();
                        }
                    });
                    new AdEvents.ReportEvent().track(326,"banner");
                    AdLog.logDebug("GAD_Banner", "Call load banner by admob.");
                    // The request report is sent before loadAd, so it always comes before that
                    // load's success or failure report.
                    reporter.request().send();
                    bannerView.loadAd(request);
                    // This is registered after loadAd; paid events can only follow an impression.
                    bannerView.setOnPaidEventListener(new OnPaidEventListener() {
                        private AdEvents.PaidEventReporter paidReporter;

                        @Override
                        public final void onPaidEvent(@NonNull AdValue adValue) {
                            String currencyCode = adValue.getCurrencyCode();
                            long valueMicros = adValue.getValueMicros();
                            int precisionType = adValue.getPrecisionType();
                            // Created lazily once per listener and reused; setValue overwrites the
                            // fields for each event before sending.
                            if (paidReporter == null) {
                                paidReporter = new AdEvents.PaidEventReporter("banner", adUnitId);
                            }
                            paidReporter.setValue(currencyCode, valueMicros, precisionType, responseId, adSourceId);
                            paidReporter.send();
                        }
                    });
                } else {
                    new AdEvents.ReportEvent().track(322,"banner");
                    AdLog.logError("GAD_Banner", "Banner view ad size had config.");
                    if (listener != null) {
                        listener.onAdFailedToLoad(-62, "Banner view ad size had config.");
                    }
                    reporter.loadError(-62).send();
                    return true;
                }
            } catch (Exception e) {
                new AdEvents.ReportEvent().track(325,"banner");
                e.printStackTrace();
                AdLog.logError("GAD_Banner", "Load banner error, please check your page for admob.");
                if (listener != null) {
                    listener.onAdFailedToLoad(-60, "Load banner error, please check your page for admob.");
                }
                reporter.loadError(-60).send();
            }
            // Every path returns true, so the current frame is never cancelled by this listener.
            return true;
        }
    }

    @Override
    protected final String getBannerName() {
        // Name of this banner source, returned to the base class.
        return "admob";
    }
}
