// Stand-in for Hisavana's com.cloud.hisavana.sdk.common.util.CacheAdExpiredUtil (stand-in ads never expire).
package com.cloud.hisavana.sdk.common.util;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

public class CacheAdExpiredUtil {
    public static boolean isCacheAdEnd(AdsDTO ad) {
        return ad == null;
    }
}
