// Stand-in for Hisavana's com.cloud.hisavana.sdk.data.bean.response.AdsDTO (one ad of an ad response).
package com.cloud.hisavana.sdk.data.bean.response;

public class AdsDTO {
    public int getDspType() {
        return 1;
    }

    public double getFirstPrice() {
        return 1;
    }

    public void setSecondPrice(double secondPrice) {
    }

    public boolean isOfflineAd() {
        return false;
    }

    public int getSource() {
        return 1;
    }
}
