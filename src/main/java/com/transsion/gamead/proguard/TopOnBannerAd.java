/*
 * Supplies the TopOn banner for BaseBanner. attachBanner creates an ATBannerView and waits for the
 * container's first pre-draw to learn its measured width. It then sets the adaptive size extras,
 * forwards listener events to BaseBanner's report methods, adds the view and starts loading.
 * retryLoad reloads the same view, release detaches the listener, and clearViews destroys the view
 * and sets it to null, which the pending pre-draw listener checks.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.transsion.gamead.impl.BaseBanner;

import java.util.HashMap;

/**
 * TopOn 的横幅 AD
 **/
public final class TopOnBannerAd extends BaseBanner {

    /**
     * Null until attachBanner and again after clearViews; every method that uses it checks for
     * null first.
     */
    private ATBannerView bannerView;

    @Override
    protected void release() {
        if (null != bannerView) {
            // Detaching the listener stops later callbacks reaching the report methods; the view
            // itself stays in place.
            bannerView.setBannerAdListener(null);
        }
    }

    @Override
    protected void retryLoad() {
        if (null != bannerView) {
            // Reports the load start before reloading; does nothing before attachBanner or after
            // clearViews.
            reporter.loadStarted().report();
            bannerView.loadAd();
        }
    }

    @Override
    protected ViewGroup getBannerView() {
        return bannerView;
    }

    @Override
    protected void attachBanner(Activity activity, int bannerSize) {
        (new AdEvents.ReportEvent()).send(320, "banner");
        //创建BannerView对象
        bannerView = new ATBannerView(activity);
        bannerView.setPlacementId(adUnitId);

        // The width is read at pre-draw because the container has been measured by then; earlier
        // it may still be 0.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                AdEventReporter.send(321, "banner");
                int width = container.getMeasuredWidth();
                // only the first pre-draw is needed to get the width
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                // clearViews ran before this first pre-draw: the banner is gone.
                if (bannerView == null) {
                    return true;
                }

                HashMap<String, Object> map = new HashMap<>();
                map.put("adaptive_type", 0);
                map.put("adaptive_orientation", 0);
                // The banner adapts to the container width in pixels, so a 1080-pixel container
                // gives an adaptive_width of 1080.
                map.put("adaptive_width", width);
                bannerView.setLocalExtra(map);

                //banner Ad listeners , Top On sdk only
                bannerView.setBannerAdListener(new ATBannerListener() {
                    @Override
                    public void onBannerLoaded() {
                        reportLoaded();
                    }

                    @Override
                    public void onBannerFailed(AdError adError) {
                        // -100 stands for an error code that is not a decimal integer string.
                        int errorCode = -100;
                        try {
                            errorCode = Integer.parseInt(adError.getCode());
                        } catch (final Exception e) {
                            AdLog.logError("GAD_Banner", "Can not get error code from adError,use default error code -100.");
                        }
                        // A code such as "4001" arrives as 4001; a non-numeric code arrives as
                        // -100.
                        loadFailed(errorCode, adError.getDesc());
                    }

                    @Override
                    public void onBannerClicked(ATAdInfo atAdInfo) {
                        reportClick();
                    }

                    @Override
                    public void onBannerShow(ATAdInfo atAdInfo) {
                        AdLog.logDebug("GAD_Banner", "On banner show by top on.");
                        // Each impression is tagged with the serving network's firm id, turned
                        // into a string.
                        reportImpression("" + atAdInfo.getNetworkFirmId());
                    }

                    @Override
                    public void onBannerClose(ATAdInfo atAdInfo) {
                        reportClose();
                    }

                    @Override
                    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                        AdLog.logDebug("GAD_Banner", "On banner auto refreshed by top on.");
                        // An automatic refresh counts as a new impression with the new network's
                        // id.
                        reportImpression("" + atAdInfo.getNetworkFirmId());
                    }

                    @Override
                    public void onBannerAutoRefreshFail(AdError adError) {
                        // Refresh failures are only logged; they never reach loadFailed or the
                        // retry logic.
                        AdLog.logError("GAD_Banner", MessageBuilder.create("On banner auto refresh fail ,the error code = ").append(adError.getCode()).append(", the message = ").append(adError.getDesc()).toString());
                    }
                });

                (new AdEvents.ReportEvent()).send(326, "banner");
                container.addView(bannerView);
                // The view is added before loading so the ad has a parent to render into;
                // returning true lets the frame draw.
                bannerView.loadAd();
                reporter.loadStarted().report();
                return true;
            }
        });
    }

    @Override
    protected void clearViews() {
        //TopOn Banner
        if (bannerView != null) {
            // The view is destroyed and emptied, then set to null so a pre-draw that has not yet
            // fired returns early.
            bannerView.destroy();
            bannerView.removeAllViews();
            bannerView = null;
        }
    }

    @Override
    protected String getBannerName() {
        return "top on";
    }
}
