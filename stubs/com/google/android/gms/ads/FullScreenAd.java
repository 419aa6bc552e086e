// Stand-in helper shared by AdMob's full-screen ads (AppOpenAd, InterstitialAd, RewardedAd): load and show call back at once; an impression earns a paid event of no value.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    protected static <T> void load(String unitId, AdLoadCallback<T> callback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Empty ad unit id."));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    /**
     * Every show callback runs in one main-thread task, so dismissal follows at once; in AdMob it
     * waits for the user to close the ad.
     */
    protected void play(Runnable reward) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback c = callback;
            if (c != null) {
                c.onAdShowedFullScreenContent();
                c.onAdImpression();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(new AdValue());
            }
            if (reward != null) {
                reward.run();
            }
            if (c != null) {
                c.onAdDismissedFullScreenContent();
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }
}
