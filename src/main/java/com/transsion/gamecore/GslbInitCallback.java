/*
 * Logs the outcome of GSLB init, then counts down the latch that the init thread waits on.
 */
package com.transsion.gamecore;

import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gslb.GslbSdk;

import java.util.concurrent.CountDownLatch;

/**
 * Releases the init thread when GSLB init ends, on success or failure.
 */
final class GslbInitCallback implements GslbSdk.InitListener {

    private final CountDownLatch latch;

    GslbInitCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onInitSuccess() {
        GameSDKUtils.LOG.i("gslb init success");
        latch.countDown();
    }

    @Override
    public void onInitFail() {
        GameSDKUtils.LOG.e("gslb init fail");
        // Counting down on failure too means a waiting thread is released whether or not init
        // succeeded.
        latch.countDown();
    }
}
