package com.transsion.gamead;

/**
 * The reward handed to the game; every source gives DEFAULT_REWARD.
 */
public final class GameRewardItem {
    public static final GameRewardItem DEFAULT_REWARD = new GameRewardItem();
}
