/*
 * Sends analytics events to Athena: init only logs, and track packs the five strings under fixed
 * keys into a Bundle. It then submits that Bundle through a new AthenaCust made for each call,
 * with a fixed event name and id.
 */
package com.transsion.game.analytics;

import android.content.Context;
import android.os.Bundle;

import com.transsion.athenacust.AthenaCust;

/**
 * Hands tracker events to Athena through AthenaCust.
 */
public class AthenaTracker {
    public void init(Context context) {
        GameLogger.log("Init athena tracker.");
    }

    public void track(String appKey, String sessionId, String des, String actionType, String extra) {
        Bundle bundle = new Bundle();
        bundle.putString("app_key", appKey);
        bundle.putString("session_id", sessionId);
        bundle.putString("des", des);
        bundle.putString("action_type", actionType);
        bundle.putString("extra", extra);
        new AthenaCust("game_sdk_trigger", 3622).trackCommon(bundle, null).submit();
    }
}
