// Stand-in for AdMob's com.google.android.gms.ads.nativead.NativeAd: a headline and a body, no icon, rating or video.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    final AdListener listener;

    /**
     * Keeps its loading listener so NativeAdView can report impressions; AdMob's NativeAd has no
     * such public constructor.
     */
    public NativeAd(AdListener listener) {
        this.listener = listener;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public String getHeadline() {
        return "Stand-in native ad";
    }

    public String getBody() {
        return "A stand-in ad for the example";
    }

    public String getCallToAction() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public MediaContent getMediaContent() {
        return new MediaContent();
    }

    public void destroy() {
    }
}
