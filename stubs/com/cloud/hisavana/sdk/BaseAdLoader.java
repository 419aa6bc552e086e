// Stand-in for Hisavana's com.cloud.hisavana.sdk.BaseAdLoader: requests one ad for the position and keeps the load state.
package com.cloud.hisavana.sdk;

import android.text.TextUtils;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.util.Collections;
import java.util.List;

public abstract class BaseAdLoader {
    // 1 loading, 2 ad received and waiting for the bid, 4 ready, 8 ended (failed or released).
    volatile int adState;
    int requestCounter;
    int responseCounter;
    boolean skipPlatformLoad;
    private final String adPositionId;

    BaseAdLoader(int adType, String adPositionId) {
        this.adPositionId = adPositionId;
    }

    // The ad request: the stand-in answers one ad at once, which then waits for its bid (state 2).
    public void loadAd() {
        resetState();
        adState = 1;
        requestCounter++;
        if (TextUtils.isEmpty(adPositionId)) {
            onAdError(new TaErrorCode(-1, "Empty ad position id."), 0);
            return;
        }
        responseCounter++;
        setAdFromList(Collections.singletonList(new AdsDTO()));
        adState = 2;
    }

    boolean isLoadEnded() {
        return adState == 4 || adState == 8;
    }

    void onAdsLoaded(List<AdsDTO> ads, Object extra) {
        setAdFromList(ads);
        adState = 4;
        AdLog.getInstance().d("ssp", "ad loaded");
    }

    void onAdError(TaErrorCode error, int source) {
        adState = 8;
        AdLog.getInstance().d("ssp", "ad error " + error);
    }

    void deliverAds(List<AdsDTO> ads) {
        onAdsLoaded(ads, null);
    }

    public void release() {
        adState = 8;
    }

    public abstract void setSecondPrice(double price);

    protected abstract void setAdFromList(List<AdsDTO> list);

    protected abstract void loadAds(List<AdsDTO> list, int bidTemplate);

    protected abstract List<AdsDTO> getAdList();

    protected abstract void resetState();
}
