/*
 * A logger writing under the tag "GameCore". LOG owns a Builder whose logSwitch gates v, d and i,
 * while e always writes. The switch is turned on through LOG.getBuilder().setLogSwitch(true) and
 * starts off.
 */
package com.transsion.gamecore.util;

import android.util.Log;

/**
 * Core logger. Errors are always logged; the other levels only while the log switch is on.
 */
public final class GameSDKUtils {

    public static final Logger LOG = new Logger();

    public static final class Logger {
        private static final String TAG = "GameCore";
        /**
         * One builder per logger, so a switch set through getBuilder affects every later call on
         * LOG.
         */
        private final Builder builder = new Builder();

        public Builder getBuilder() {
            return builder;
        }

        public void v(String msg) {
            if (builder.logSwitch) Log.v(TAG, msg);
        }

        public void d(String msg) {
            if (builder.logSwitch) Log.d(TAG, msg);
        }

        public void i(String msg) {
            if (builder.logSwitch) Log.i(TAG, msg);
        }

        public void e(String msg) {
            Log.e(TAG, msg);
        }
    }

    public static final class Builder {
        /**
         * Volatile, so turning the switch on from one thread applies to log calls on other
         * threads.
         */
        volatile boolean logSwitch;

        public Builder setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }
    }
}
