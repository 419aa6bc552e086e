// Stand-in for TopOn's com.anythink.core.api.ATSDK (init has no callback and does nothing).
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void init(Context context, String appId, String appKey) {
    }
}
