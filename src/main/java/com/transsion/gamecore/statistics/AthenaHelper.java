/*
 * Turns each event into a Bundle with target, action, result and the SDK version, and submits it
 * as a common Athena event under a fixed event name and id.
 */
package com.transsion.gamecore.statistics;

import android.os.Bundle;

import com.transsion.athenacust.AthenaCust;

/**
 * Sends core events to Athena, tagged with the SDK version.
 */
public final class AthenaHelper {

    /**
     * Volatile, so a version set on one thread is seen by tracks on other threads; events carry ""
     * until setSdkVersion runs.
     */
    private static volatile String sdkVersion = "";

    public static void setSdkVersion(String version) {
        sdkVersion = version;
    }

    static void track(String target, String action, String result) {
        Bundle bundle = new Bundle();
        bundle.putString("target", target);
        bundle.putString("action", action);
        bundle.putString("result", result);
        bundle.putString("sdk_ver", sdkVersion);
        // Each event gets its own AthenaCust instance and is submitted right away.
        new AthenaCust("game_sdk_trigger", 3622).trackCommon(bundle, null).submit();
    }
}
