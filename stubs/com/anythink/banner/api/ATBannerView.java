// Stand-in for TopOn's com.anythink.banner.api.ATBannerView: loadAd calls back loaded and shown.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Dropped here; TopOn sends these extras with the ad request.
     */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * No request is made: a non-empty placement id reports loaded, then shown, at once.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ATBannerListener l = listener;
            if (l == null) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                l.onBannerFailed(new AdError("-1", "Empty placement id."));
            } else {
                l.onBannerLoaded();
                l.onBannerShow(new ATAdInfo());
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
