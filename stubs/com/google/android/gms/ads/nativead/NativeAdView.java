// Stand-in for AdMob's com.google.android.gms.ads.nativead.NativeAdView: setNativeAd calls back impression.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headline, body, callToAction, icon, price, starRating, store;
    private NativeAd ad;

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Posts the impression to the main thread as soon as an ad is set, on screen or not. AdMob
     * records it only once the view is shown, and registers the asset views for clicks, which
     * these setters never do.
     */
    public void setNativeAd(NativeAd ad) {
        this.ad = ad;
        new Handler(Looper.getMainLooper()).post(ad.listener::onAdImpression);
    }

    public void destroy() {
        ad = null;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView v) {
        mediaView = v;
    }

    public View getHeadlineView() {
        return headline;
    }

    public void setHeadlineView(View v) {
        headline = v;
    }

    public View getBodyView() {
        return body;
    }

    public void setBodyView(View v) {
        body = v;
    }

    public View getCallToActionView() {
        return callToAction;
    }

    public void setCallToActionView(View v) {
        callToAction = v;
    }

    public View getIconView() {
        return icon;
    }

    public void setIconView(View v) {
        icon = v;
    }

    public View getPriceView() {
        return price;
    }

    public void setPriceView(View v) {
        price = v;
    }

    public View getStarRatingView() {
        return starRating;
    }

    public void setStarRatingView(View v) {
        starRating = v;
    }

    public View getStoreView() {
        return store;
    }

    public void setStoreView(View v) {
        store = v;
    }
}
