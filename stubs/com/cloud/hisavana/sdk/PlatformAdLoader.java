// Stand-in for Hisavana's com.cloud.hisavana.sdk.PlatformAdLoader: loads an ad's creative, calling back on the main thread.
package com.cloud.hisavana.sdk;

import android.os.Handler;
import android.os.Looper;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

final class PlatformAdLoader {
    private final AdsDTO ad;
    private AdLoadListener listener;

    PlatformAdLoader(AdsDTO ad, int source, AdLoadListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdLoadListener l = listener;
            if (l == null) {
                return;
            }
            if (ad != null) {
                l.onLoaded(ad);
            } else {
                l.onError(new TaErrorCode(-1, "No ad to load."));
            }
        });
    }

    void destroy() {
        listener = null;
    }
}
