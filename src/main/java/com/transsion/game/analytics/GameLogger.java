package com.transsion.game.analytics;

import android.util.Log;

/**
 * Logger of the analytics module. Debug lines stop once release mode is entered, unless the
 * test env is set; warnings always print.
 */
public class GameLogger {
    private static final String TAG = "GameAnalytics";
    private static boolean testEnv;
    private static boolean release;

    public static void setTestEnv(boolean test) {
        testEnv = test;
    }

    public static void enterReleaseMode() {
        release = true;
    }

    public static void log(String msg) {
        if (testEnv || !release) {
            Log.d(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
