/*
 * Contract for an online reward ad source: load with a listener, check whether a reward is ready,
 * show it in an activity, destroy.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.Context;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;

/**
 * Handle of the online reward impl.
 */
public interface RewardAdApi {
    void load(Context context, GameAdLoadListener loadListener);

    boolean isRewardReady();

    void show(Activity activity, GameAdRewardShowListener showListener);

    void destroy();
}
