// Stand-in for Hisavana's com.hisavana.mediation.ad.TBannerView: loadAd calls back loaded and shown.
package com.hisavana.mediation.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.hisavana.common.bean.TAdRequestBody;

public class TBannerView extends FrameLayout {
    private final TAd ad = new TAd();

    public TBannerView(Context context) {
        super(context);
        ad.context = context;
    }

    public void setAdSize(int size) {
    }

    public void setAdUnitId(String unitId) {
        ad.unitId = unitId;
    }

    public void setBannerType(int type) {
    }

    public void setRequestBody(TAdRequestBody body) {
        ad.body = body;
    }

    public void loadAd() {
        ad.load();
        ad.post(l -> {
            if (ad.ready) {
                l.onShow(1);
            }
        });
    }

    public void destroy() {
        ad.body = null;
    }
}
