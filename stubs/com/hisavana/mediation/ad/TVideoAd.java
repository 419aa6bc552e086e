// Stand-in for Hisavana's com.hisavana.mediation.ad.TVideoAd (rewarded video ad): an interstitial whose show also rewards.
package com.hisavana.mediation.ad;

import android.app.Activity;
import android.content.Context;

public class TVideoAd extends TInterstitialAd {
    public TVideoAd(Context context, String unitId) {
        super(context, unitId);
    }

    @Override
    public void show(Activity activity) {
        ad.show(true);
    }
}
