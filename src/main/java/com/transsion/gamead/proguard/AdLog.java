package com.transsion.gamead.proguard;

import android.util.Log;

/**
 * A class represent the logger.
 **/
public final class AdLog {
    /**
     * True to enable logging.
     **/
    private static boolean loggingEnabled = Log.isLoggable("GameAdLog", Log.DEBUG);
    /**
     * True to enable secret logging.
     **/
    private static boolean secretLoggingEnabled = Log.isLoggable("GameAdSecretLog", Log.DEBUG);
    /**
     * The debuggable flag last passed to enableLogging.
     **/
    public static boolean isDebug;

    /**
     * Can only switch logging on; once enabled it stays enabled.
     *
     * @param enable true to enable log.
     */
    public static void enableLogging(boolean enable) {
        isDebug = enable;
        // Once true, logging stays on; a later false is ignored. The start value comes from
        // Log.isLoggable for "GameAdLog" at DEBUG, read once when the class loads.
        if (!loggingEnabled) {
            loggingEnabled = enable;
        }
    }

    public static void logError(String tag, String msg) {
        if (loggingEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (loggingEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * Uses its own flag, set only from the "GameAdSecretLog" check; enableLogging does not affect
     * it.
     */
    public static void logSecretDebug(String tag, String msg) {
        if (secretLoggingEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (loggingEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (loggingEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (loggingEnabled) {
            Log.d(tag, msg);
        }
    }
}
