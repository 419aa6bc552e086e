package com.transsion.gamead.adconfig;

import com.transsion.gamead.bean.FloatBallConfig;
import com.transsion.gamead.floatball.FloatBallManager;

/**
 * Passes the float ball config on to FloatBallManager. Code 100 is the stored config and 200 the
 * cloud one; a stored config arriving after the cloud one is dropped, and so is a null one.
 */
final class ConfigSync {
    private static final ConfigSync INSTANCE = new ConfigSync();
    private int code;

    static ConfigSync get() {
        return INSTANCE;
    }

    synchronized void updateConfig(int code, FloatBallConfig config) {
        if (config == null || code < this.code) {
            return;
        }
        this.code = code;
        FloatBallManager.getInstance().setConfig(config);
    }
}
