// Stand-in helper shared by Hisavana's ads (TInterstitialAd, TVideoAd, TSplashAd, TBannerView): load and show call back at once.
package com.hisavana.mediation.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;

import java.util.function.Consumer;

final class TAd {
    Context context;
    String unitId;
    TAdRequestBody body;
    boolean ready;

    // Calls back on the main thread: loaded (the ad is then ready) or, for an empty unit id or without a
    // network to reach the service, an error.
    void load() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        post(l -> {
            if (TextUtils.isEmpty(unitId)) {
                l.onError(new TAdErrorCode(-1, "Empty ad unit id."));
            } else if (network == null || !network.isConnected()) {
                l.onError(new TAdErrorCode(-2, "No network."));
            } else {
                ready = true;
                l.onLoad();
            }
        });
    }

    // Shows at once: the ad is used up and shown, reward (if any) and closed follow on the main thread.
    void show(boolean reward) {
        ready = false;
        post(l -> {
            l.onShow(1);
            if (reward) {
                l.onRewarded();
            }
            l.onClosed(1);
        });
    }

    void post(Consumer<TAdListener> callbacks) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TAdListener l = body == null ? null : body.getAdListener();
            if (l != null) {
                callbacks.accept(l);
            }
        });
    }
}
