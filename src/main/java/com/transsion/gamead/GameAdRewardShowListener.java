package com.transsion.gamead;

/** The game's callback for a reward ad show: a show listener that also hears the reward. */
public interface GameAdRewardShowListener extends GameAdShowListener {
    void onUserEarnedReward(GameRewardItem item);
}
