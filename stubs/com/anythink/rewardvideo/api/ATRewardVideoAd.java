// Stand-in for TopOn's com.anythink.rewardvideo.api.ATRewardVideoAd.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAd;
import com.anythink.core.api.ATAdInfo;

public class ATRewardVideoAd extends ATAd<ATRewardVideoListener> {
    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(ATRewardVideoListener::onRewardedVideoAdLoaded, ATRewardVideoListener::onRewardedVideoAdFailed);
    }

    /**
     * No video plays: start, reward and close are reported at once, unlike TopOn.
     */
    public void show(Activity activity) {
        play(l -> {
            l.onRewardedVideoAdPlayStart(new ATAdInfo());
            l.onReward(new ATAdInfo());
            l.onRewardedVideoAdClosed(new ATAdInfo());
        });
    }
}
