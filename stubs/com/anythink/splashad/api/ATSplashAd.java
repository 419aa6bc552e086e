// Stand-in for TopOn's com.anythink.splashad.api.ATSplashAd.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAd;
import com.anythink.core.api.ATAdInfo;

import java.util.Map;

public class ATSplashAd extends ATAd<ATSplashAdListener> {
    /**
     * fetchTimeout and defaultAdSourceConfig are ignored, so onAdLoadTimeout never fires, unlike
     * TopOn.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchTimeout, String defaultAdSourceConfig) {
        super(placementId);
        this.listener = listener;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void loadAd() {
        load(l -> l.onAdLoaded(false), ATSplashAdListener::onNoAdError);
    }

    public void show(Activity activity, ViewGroup container) {
        play(l -> {
            l.onAdShow(new ATAdInfo());
            l.onAdDismiss(new ATAdInfo(), new ATSplashAdExtraInfo());
        });
    }
}
