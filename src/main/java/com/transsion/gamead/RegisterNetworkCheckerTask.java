package com.transsion.gamead;

import android.app.Application;

import com.transsion.gamead.proguard.NetworkChecker;

/**
 * Hands the Application to the network checker, run through MainTaskRunner during init.
 */
final class RegisterNetworkCheckerTask implements Runnable {
    private final NetworkChecker checker;
    private final Application application;

    RegisterNetworkCheckerTask(NetworkChecker checker, Application application) {
        this.checker = checker;
        this.application = application;
    }

    @Override
    public void run() {
        checker.register(application);
    }
}
