/*
 * Shows a banner through the mediation TBannerView within the BaseBanner lifecycle. attachBanner
 * builds the view and wires a TAdListener that forwards load, show, click, close and error events
 * to the inherited report and failure methods. It then picks the banner type, adds the view to the
 * inherited container and starts the first load. retryLoad reloads the same view, release detaches
 * the listener from the request body, and clearViews destroys the view. bannerView and requestBody
 * are shared by these methods and stay null until attachBanner runs.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TBannerView;
import com.transsion.gamead.impl.BaseBanner;

public final class HsBannerAd extends BaseBanner {
    private TBannerView bannerView;
    private TAdRequestBody requestBody;

    /**
     * Does nothing before attachBanner has created the view or after clearViews has nulled it.
     * Each reload sends a request event first, so every loadAd call is counted.
     */
    @Override
    protected final void retryLoad() {
        if (bannerView != null) {
            AdReporter.requestEvent().send();
            bannerView.loadAd();
        }
    }

    @Override
    protected final void release() {
        // Only the listener is cleared, so later SDK callbacks no longer reach this object's
        // report methods. The view itself is torn down separately in clearViews.
        if (requestBody != null) {
            requestBody.setAdListener(null);
        }
    }

    @Override
    protected final ViewGroup getBannerView() {
        return bannerView;
    }

    @Override
    protected final String getBannerName() {
        return "hs";
    }

    @Override
    protected final void attachBanner(Activity activity, int bannerType) {
        new AdEvents.ReportEvent().report(320, "banner");
        bannerView = new TBannerView(activity);
        bannerView.setAdSize(0);
        bannerView.setAdUnitId(adUnitId);

        requestBody = new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(new TAdListener() {
                    @Override
                    public final void onLoad() {
                        super.onLoad();
                        reportLoaded();
                    }

                    @Override
                    public final void onShowError(@Nullable TAdErrorCode errorCode) {
                        super.onShowError(errorCode);
                        // A null error code is tolerated here and only suppresses the debug log.
                        if (errorCode != null) {
                            AdLog.logDebug(
                                    "GAD_Banner",
                                    MessageBuilder.create("Show banner error by hs. The error code is =")
                                            .append(errorCode.getErrorCode())
                                            .append(",error message = ").append(errorCode.getErrorMessage()).toString()
                            );
                        }
                    }

                    @Override
                    public final void onShow(int adSource) {
                        AdLog.logDebug("GAD_Banner", "On banner show by hs. The ad source code is =" + adSource);
                        // The impression is reported with the ad source as a string; for example,
                        // source 5 becomes "5".
                        reportImpression(new StringBuilder().append("").append(adSource).toString());
                    }

                    @Override
                    public final void onError(TAdErrorCode errorCode) {
                        // Load failures are handed to the inherited loadFailed with the SDK's code
                        // and message.
                        loadFailed(errorCode.getErrorCode(), errorCode.getErrorMessage());
                    }

                    @Override
                    public final void onClosed(int adSource) {
                        reportClose();
                    }

                    @Override
                    public final void onClicked(int adSource) {
                        HsBannerAd.this.reportClick();
                    }
                })
                .build();

        // Types 1 and 2 are passed through; any other value falls back to type 0
        if (bannerType == 1) {
            AdEventReporter.report(323, "banner");
            bannerView.setBannerType(1);
        } else if (bannerType == 2) {
            AdEventReporter.report(323, "banner");
            bannerView.setBannerType(2);
        } else {
            AdEventReporter.report(324, "banner");
            bannerView.setBannerType(0);
        }

        // The view goes into the container before the request body is attached and the load
        // starts.
        AdEventReporter.report(326, "banner");
        container.addView(bannerView);
        bannerView.setRequestBody(requestBody);
        AdReporter.requestEvent().send();
        bannerView.loadAd();
    }

    @Override
    protected final void clearViews() {
        if (bannerView != null) {
            // The view is destroyed and emptied before the field is nulled. After that,
            // getBannerView returns null and retryLoad does nothing.
            bannerView.destroy();
            bannerView.removeAllViews();
            bannerView = null;
        }
    }
}
