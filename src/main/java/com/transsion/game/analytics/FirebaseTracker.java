package com.transsion.game.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Firebase side of the trackers. No Firebase library is linked, so it only logs the event.
 */
public class FirebaseTracker {
    public void init(Context context) {
        GameLogger.log("Init firebase tracker.");
    }

    public void track(String appKey, String sessionId, String des, String actionType, String extra) {
        GameLogger.log("Firebase event: " + des + "," + actionType + "," + extra + " (" + appKey + "," + sessionId + ")");
    }

    public void track(Bundle bundle) {
        GameLogger.log("Firebase event: " + bundle);
    }
}
