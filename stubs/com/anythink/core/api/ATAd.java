// Stand-in helper shared by TopOn's full-screen ads (ATInterstitial, ATRewardVideoAd, ATSplashAd): load and show call back at once.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public abstract class ATAd<L> {
    private final String placementId;
    private boolean ready;
    protected L listener;

    protected ATAd(String placementId) {
        this.placementId = placementId;
    }

    // Calls back on the main thread: loaded (the ad is then ready) or, for an empty placement id, failed.
    protected void load(Consumer<L> loaded, BiConsumer<L, AdError> failed) {
        post(l -> {
            if (TextUtils.isEmpty(placementId)) {
                failed.accept(l, new AdError("-1", "Empty placement id."));
            } else {
                ready = true;
                loaded.accept(l);
            }
        });
    }

    // Shows at once: the ad is used up and the show callbacks follow on the main thread.
    protected void play(Consumer<L> callbacks) {
        ready = false;
        post(callbacks);
    }

    private void post(Consumer<L> callbacks) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                callbacks.accept(listener);
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }
}
