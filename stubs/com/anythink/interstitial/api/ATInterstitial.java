// Stand-in for TopOn's com.anythink.interstitial.api.ATInterstitial.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAd;
import com.anythink.core.api.ATAdInfo;

public class ATInterstitial extends ATAd<ATInterstitialListener> {
    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(ATInterstitialListener::onInterstitialAdLoaded, ATInterstitialListener::onInterstitialAdLoadFail);
    }

    /**
     * Nothing is displayed: show, then close, is reported at once, unlike TopOn.
     */
    public void show(Activity activity) {
        play(l -> {
            l.onInterstitialAdShow(new ATAdInfo());
            l.onInterstitialAdClose(new ATAdInfo());
        });
    }
}
