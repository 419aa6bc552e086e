package com.transsion.gamecore;

import com.transsion.gamecore.util.EncryptSP;

/**
 * Sets up the core's storage on the worker thread.
 */
final class EncryptSPInitTask implements Runnable {

    @Override
    public void run() {
        EncryptSP.init(GameCoreInitializer.getApp());
    }
}
