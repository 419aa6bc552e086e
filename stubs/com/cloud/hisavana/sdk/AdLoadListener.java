// Stand-in for Hisavana's com.cloud.hisavana.sdk.AdLoadListener (result of a PlatformAdLoader).
package com.cloud.hisavana.sdk;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

interface AdLoadListener {
    void onLoaded(AdsDTO ad);

    void onError(TaErrorCode errorCode);
}
