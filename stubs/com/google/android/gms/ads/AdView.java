// Stand-in for AdMob's com.google.android.gms.ads.AdView: loadAd calls back loaded and impression.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String unitId;
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Dropped here, so no paid event fires, unlike AdMob.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    /**
     * No request is made: a non-empty unit id reports loaded, then impression.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener;
            if (l == null) {
                return;
            }
            if (TextUtils.isEmpty(unitId)) {
                l.onAdFailedToLoad(new LoadAdError(1, "Empty ad unit id."));
            } else {
                l.onAdLoaded();
                l.onAdImpression();
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void destroy() {
        listener = null;
    }
}
