// Stand-in for Hisavana's com.hisavana.mediation.ad.TInterstitialAd (interstitial ad).
package com.hisavana.mediation.ad;

import android.app.Activity;
import android.content.Context;

import com.hisavana.common.bean.TAdRequestBody;

public class TInterstitialAd {
    final TAd ad = new TAd();

    public TInterstitialAd(Context context, String unitId) {
        ad.context = context;
        ad.unitId = unitId;
    }

    public void setRequestBody(TAdRequestBody body) {
        ad.body = body;
    }

    public void loadAd() {
        ad.load();
    }

    public boolean hasAd() {
        return ad.ready;
    }

    public void show(Activity activity) {
        ad.show(false);
    }

    public void destroy() {
        ad.body = null;
        ad.ready = false;
    }
}
