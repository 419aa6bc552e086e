// Stand-in for Hisavana's com.hisavana.mediation.ad.TSplashAd (app-open ad).
package com.hisavana.mediation.ad;

import android.content.Context;

import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.OnSkipListener;

public class TSplashAd {
    private final TAd ad = new TAd();

    public TSplashAd(Context context, String unitId) {
        ad.context = context;
        ad.unitId = unitId;
    }

    public void setRequestBody(TAdRequestBody body) {
        ad.body = body;
    }

    public void setOnSkipListener(OnSkipListener listener) {
    }

    public void loadAd() {
        ad.load();
    }

    public boolean hasAd() {
        return ad.ready;
    }

    public void showAd(TSplashView view) {
        ad.show(false);
    }

    public void destroy() {
        ad.body = null;
        ad.ready = false;
    }
}
