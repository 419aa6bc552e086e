// Stand-in for Hisavana's com.cloud.hisavana.sdk.AdDisplayer: show starts no activity, it logs shown, impression and closed on the main thread.
package com.cloud.hisavana.sdk;

import android.os.Handler;
import android.os.Looper;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

final class AdDisplayer {
    private BaseAdLoader owner;

    AdDisplayer(BaseAdLoader owner) {
        this.owner = owner;
    }

    void show(AdsDTO ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (owner != null) {
                AdLog.getInstance().d("ssp", "ad shown");
                AdLog.getInstance().d("ssp", "ad impression");
                AdLog.getInstance().d("ssp", "ad closed");
            }
        });
    }

    void destroy() {
        owner = null;
    }
}
