package com.transsion.gamead.floatball;

import android.app.Application;

import com.transsion.gamead.bean.FloatBallConfig;

/**
 * Holds the float ball config handed over by the ad config; the SDK draws no float ball itself.
 */
public final class FloatBallManager {
    private static final FloatBallManager INSTANCE = new FloatBallManager();
    private Application application;
    private volatile FloatBallConfig config;

    public static FloatBallManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void setConfig(FloatBallConfig config) {
        this.config = config;
    }
}
