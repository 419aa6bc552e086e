/*
 * Timed retry posted by BaseReward.handleLoadFailure. After the 15 s delay it sets loadType to
 * retryLoadType and calls requestLoad, unless a reward ad is already ready.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.proguard.AdLog;

class RewardRetryRunnable implements Runnable {
    final BaseReward owner;

    RewardRetryRunnable(BaseReward owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isReady()) {
            AdLog.logDebug("GAD_Reward", "Call to retry load reward.");
            owner.loadType = owner.retryLoadType;
            owner.requestLoad();
        } else {
            AdLog.logDebug("GAD_Reward", "The reward is ready, no need to retry.");
        }
    }
}
