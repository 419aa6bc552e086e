package com.transsion.gamead.bean;

import java.util.HashMap;

/**
 * adInfo holds a config in the game_sdk_config.json format; analytics is passed on as JSON.
 */
public class PsMessageData {
    public String adInfo;
    public Analytics analytics;

    /**
     * Kept as a map so every key survives the round trip through Gson.
     */
    public static class Analytics extends HashMap<String, Object> {
    }
}
