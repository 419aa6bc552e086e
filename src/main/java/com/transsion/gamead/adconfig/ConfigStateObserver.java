package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamead.proguard.AdEvents;

/**
 * Registered after a failed config request: any state other than -1 (no network) asks for the
 * cloud config again. requestAdConfig itself ignores the call while a request runs or after one
 * succeeded.
 */
final class ConfigStateObserver implements Observer<Integer> {
    @Override
    public void onChanged(Integer state) {
        if (state != null && state != -1) {
            AdConfigHelper.requestAdConfig(new AdEvents.ConfigRequestEvent());
        }
    }
}
